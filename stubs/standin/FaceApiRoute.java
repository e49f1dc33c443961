/*
 * Stand-in for the app's face API (ApiService: POST /facesecret/..., the activation calls under
 * /collector/, and the ageing feature's POST //face/age). Every answer is computed from the
 * request; faces, ages, genders, ethnicities, scores and landmarks follow the rules in FacePhoto.
 *
 * Envelope: {"success", "code", "message", "data"} (BaseResponse). A body that is not JSON, a
 * missing or unreadable photo, or a missing field gets {"success": false, "code": 1001}. The calls
 * that return a changed photo (changeSex, kidFace, youth, changeClothes, foreign, previousLife,
 * beauty, face/age) answer the same 1001 when the photo shows no face; the detection calls answer
 * success with no faces, which the app's parsers check for.
 *
 * check/v4 ({pic, type, flag}) answers in the shape FaceResultParser reads for the scan type:
 *   1, 2, 3 and others: {key, result: {request_id, image_width, image_height, faces: [{attributes:
 *     {gender, ethnicity, age, headpose}, face_rectangle, landmark}]}}
 *   4: {code, success, data: {race, type, ethnicity: {share per group}, region, landmark}}
 *   5: [{eye, face, nose, mouth, skin, smile, x, y, face_shape}] (as beauty/v2)
 *   6, 7, 8: {code, success, data: {key, result: {image_width, image_height, faces: [{attributes
 *     as numbers, x, y, width, height, face_shape: {point lists}}]}}}
 *   10: [{age, gender, face: {left, top, width, height}}] (as getAgeAndCoordinate)
 * key = "face-" + the photo's width, height and the first face's box; request_id counts requests.
 * Ethnicity shares: the measured group gets 0.7, the other five 0.06 each.
 *
 * Changed photos (JPEG, Base64), each made from the upload by a plain rule:
 *   changeSex: hue of every pixel turned by +30 degrees for "male", -30 for any other sex;
 *   kidFace/v2: the face box enlarged 1.15 times about its centre and brightened by 25;
 *   youth: the face box smoothed (3 x 3 box blur) and brightened by 10;
 *   changeClothes: pixels below the face box multiplied by the template's colour;
 *   foreign: the whole photo mixed 30% with the template's colour;
 *   (template colour = 0xff000000 | (templateId.hashCode() & 0xffffff))
 *   previousLife: sepia of the photo, with texts picked from fixed lists by the face's age;
 *   face/age ({pic, age, ...}): grey mixed in by age / 100 and darkened by age / 4; a body that
 *     carries "sign" must carry the MD5 (lowercase hex) of its other fields as "name=value" sorted
 *     by name and joined by "&", or it gets 1001;
 *   baby ({key, ethnicity, sex}, no photo): a 240 x 320 picture, background blue for sex 0 and
 *     pink otherwise, with a face oval of the ethnicity code's skin tone (code "7": dark).
 * getCameraResourceTemplate: the files under <root>/templates/<gender>/ (gender "male" goes to
 *   templates, the rest to femaleTemplates), each {templateId and name: the file name without its
 *   extension, url: this server's /facesecret/templates/<gender>/<file>, gender}; those URLs serve
 *   the files.
 * activation/user/..: data = "activated:" + length of the request body.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers HTTP requests by path: template file downloads are served before the body is read, and
 * every other path must carry a JSON object body, or it gets the 1001 error envelope. After that,
 * the collector paths, the ageing path and the baby and template-list paths are handled next, and
 * only those; all other paths decode the "pic" field into a FacePhoto and use its detected face
 * boxes. Detection paths answer even when no face is found, while the photo-changing paths need at
 * least one face and work on the first. Every answer is wrapped by ok or error, and the only state
 * kept between calls is the thread-safe counter behind request_id.
 */
public final class FaceApiRoute implements StandInServer.Route {

    static final int CODE_BAD_REQUEST = 1001;

    private static final String[] GROUPS = {"Caucasian", "Asian", "Hispanic", "Black", "Arab", "Indian"};
    private static final String[] PROFESSIONS = {"书生", "商人", "将军", "画师", "医者", "农夫"};

    private final File root;
    private final AtomicInteger requests = new AtomicInteger();

    public FaceApiRoute(File root) {
        this.root = root;
    }

    @Override
    public List<String> prefixes() {
        return Arrays.asList("/facesecret/", "/collector/", "//face/age", "/face/age");
    }

    @Override
    public StandInServer.Response answer(StandInServer.Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/facesecret/templates/")) {
            return templateFile(path.substring("/facesecret/templates/".length()));
        }
        JsonObject body;
        try {
            JsonElement element = new JsonParser().parse(request.bodyText());
            body = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            return error("request body is not a JSON object");
        }
        if (path.startsWith("/collector/")) {
            return ok(new com.google.gson.JsonPrimitive("activated:" + request.body.length));
        }
        if (path.endsWith("/face/age") && path.replace("/", "").equals("faceage")) {
            return ageing(body);
        }
        switch (path) {
            case "/facesecret/baby":
                return baby(body);
            case "/facesecret/getCameraResourceTemplate":
                return templates(request);
            default:
                break;
        }
        FacePhoto photo = FacePhoto.decode(string(body, "pic"));
        if (photo == null) {
            return error("no readable photo");
        }
        List<FacePhoto.Box> faces = photo.faces();
        switch (path) {
            case "/facesecret/check/v4":
                return ok(check(photo, faces, integer(body, "type")));
            case "/facesecret/getAgeAndCoordinate":
                return ok(ageList(photo, faces));
            default:
                break;
        }
        if (faces.isEmpty()) {
            return error("no face in the photo");
        }
        FacePhoto.Box face = faces.get(0);
        switch (path) {
            case "/facesecret/beauty/v2":
                return ok(beautyList(photo, faces));
            case "/facesecret/changeSex":
                return ok(new com.google.gson.JsonPrimitive(
                        turnHue(photo, "male".equalsIgnoreCase(string(body, "sex")) ? 30f : -30f).encode()));
            case "/facesecret/kidFace/v2":
                return ok(new com.google.gson.JsonPrimitive(kid(photo, face).encode()));
            case "/facesecret/youth":
                return ok(new com.google.gson.JsonPrimitive(youth(photo, face).encode()));
            case "/facesecret/changeClothes":
            case "/facesecret/foreign": {
                String templateId = string(body, "templateId");
                if (templateId == null) {
                    return error("no templateId");
                }
                int color = 0xff000000 | (templateId.hashCode() & 0xffffff);
                FacePhoto changed = path.endsWith("foreign") ? mix(photo, color, 0.3f) : clothes(photo, face, color);
                JsonObject data = new JsonObject();
                data.addProperty("result", changed.encode());
                return ok(data);
            }
            case "/facesecret/previousLife":
                return ok(previousLife(photo, face));
            default:
                return StandInServer.Response.notFound();
        }
    }

    // ---- detection answers -------------------------------------------------------------------

    private JsonElement check(FacePhoto photo, List<FacePhoto.Box> faces, int type) {
        switch (type) {
            case 4:
                return ethnicity(photo, faces);
            case 5:
                return beautyList(photo, faces);
            case 6:
            case 7:
            case 8:
                return detect(photo, faces);
            case 10:
                return ageList(photo, faces);
            default:
                return profile(photo, faces);
        }
    }

    private String key(FacePhoto photo, List<FacePhoto.Box> faces) {
        String key = "face-" + photo.width + "x" + photo.height;
        if (!faces.isEmpty()) {
            FacePhoto.Box box = faces.get(0);
            key += "-" + box.left + "." + box.top + "." + box.width() + "." + box.height();
        }
        return key;
    }

    private JsonObject profile(FacePhoto photo, List<FacePhoto.Box> faces) {
        JsonArray list = new JsonArray();
        for (FacePhoto.Box box : faces) {
            JsonObject attributes = new JsonObject();
            attributes.add("gender", value(photo.gender(box)));
            attributes.add("ethnicity", value(photo.ethnicity(box)));
            attributes.add("age", value(String.valueOf(photo.age(box))));
            JsonObject headpose = new JsonObject();
            headpose.addProperty("roll_angle", 0f);
            headpose.addProperty("yaw_angle", 0f);
            headpose.addProperty("pitch_angle", 0f);
            attributes.add("headpose", headpose);
            JsonObject face = new JsonObject();
            face.add("attributes", attributes);
            face.add("face_rectangle", rectangle(box));
            face.add("landmark", landmark(box));
            list.add(face);
        }
        JsonObject result = new JsonObject();
        result.addProperty("request_id", "req-" + requests.incrementAndGet());
        result.addProperty("image_width", photo.width);
        result.addProperty("image_height", photo.height);
        result.add("faces", list);
        JsonObject data = new JsonObject();
        data.addProperty("key", key(photo, faces));
        data.add("result", result);
        return data;
    }

    private JsonObject ethnicity(FacePhoto photo, List<FacePhoto.Box> faces) {
        JsonObject data = new JsonObject();
        if (!faces.isEmpty()) {
            FacePhoto.Box box = faces.get(0);
            String measured = photo.ethnicity(box);
            String race = measured.equals("WHITE") ? "Caucasian" : measured.equals("ASIAN") ? "Asian" : "Black";
            JsonObject shares = new JsonObject();
            for (String group : GROUPS) {
                shares.addProperty(group, group.equals(race) ? "0.7" : "0.06");
            }
            shares.addProperty("other", "0.0");
            JsonObject region = new JsonObject();
            region.addProperty(race, "1.0");
            data.addProperty("race", race);
            data.addProperty("type", photo.gender(box));
            data.add("ethnicity", shares);
            data.add("region", region);
            data.add("landmark", landmark(box));
        }
        return envelope(data);
    }

    private JsonArray beautyList(FacePhoto photo, List<FacePhoto.Box> faces) {
        JsonArray list = new JsonArray();
        for (FacePhoto.Box box : faces) {
            JsonObject face = new JsonObject();
            for (Object[] part : FacePhoto.PARTS) {
                face.addProperty((String) part[0], photo.score(box, (String) part[0]));
            }
            face.addProperty("x", box.left);
            face.addProperty("y", box.top);
            face.add("face_shape", landmark(box));
            list.add(face);
        }
        return list;
    }

    private JsonObject detect(FacePhoto photo, List<FacePhoto.Box> faces) {
        JsonArray list = new JsonArray();
        int id = 0;
        for (FacePhoto.Box box : faces) {
            Map<String, int[]> p = FacePhoto.points(box);
            JsonObject face = new JsonObject();
            face.addProperty("face_id", ++id);
            face.addProperty("age", photo.age(box));
            face.addProperty("gender", photo.gender(box).equals("Male") ? 0 : 1);
            face.addProperty("beauty", photo.score(box, "face"));
            face.addProperty("expression", photo.score(box, "smile") >= 50 ? 1 : 0);
            for (String zero : new String[] {"roll", "yaw", "pitch", "glasses", "hat", "mask"}) {
                face.addProperty(zero, 0);
            }
            face.addProperty("x", box.left);
            face.addProperty("y", box.top);
            face.addProperty("width", box.width());
            face.addProperty("height", box.height());
            JsonObject shape = new JsonObject();
            shape.add("left_eye", points(FacePhoto.pick(p, "left_eye_left_corner", "left_eye_upper_left_quarter",
                    "left_eye_top", "left_eye_upper_right_quarter", "left_eye_right_corner",
                    "left_eye_lower_right_quarter", "left_eye_bottom", "left_eye_lower_left_quarter")));
            shape.add("right_eye", points(FacePhoto.pick(p, "right_eye_left_corner", "right_eye_upper_left_quarter",
                    "right_eye_top", "right_eye_upper_right_quarter", "right_eye_right_corner",
                    "right_eye_lower_right_quarter", "right_eye_bottom", "right_eye_lower_left_quarter")));
            shape.add("left_eyebrow", points(FacePhoto.pick(p, "left_eyebrow_left_corner",
                    "left_eyebrow_upper_middle", "left_eyebrow_upper_right_corner")));
            shape.add("right_eyebrow", points(FacePhoto.pick(p, "right_eyebrow_upper_left_corner",
                    "right_eyebrow_upper_middle", "right_eyebrow_right_corner")));
            shape.add("nose", points(FacePhoto.pick(p, "nose_tip", "nose_bridge1", "nose_left_contour3",
                    "nose_right_contour3")));
            shape.add("pupil", points(FacePhoto.pick(p, "left_eye_pupil", "right_eye_pupil")));
            JsonArray profile = new JsonArray();
            for (int i = 1; i <= 16; i++) {
                profile.add(point(p.get("contour_left" + i)));
            }
            profile.add(point(p.get("contour_chin")));
            for (int i = 16; i >= 1; i--) {
                profile.add(point(p.get("contour_right" + i)));
            }
            shape.add("face_profile", profile);
            shape.add("mouth", points(FacePhoto.pick(p, "mouth_left_corner", "mouth_upper_lip_left_contour1",
                    "mouth_upper_lip_left_contour3", "mouth_upper_lip_top", "mouth_upper_lip_right_contour3",
                    "mouth_upper_lip_right_contour1", "mouth_right_corner", "mouth_lower_lip_right_contour1",
                    "mouth_lower_lip_right_contour3", "mouth_lower_lip_bottom", "mouth_lower_lip_left_contour3",
                    "mouth_lower_lip_left_contour1")));
            face.add("face_shape", shape);
            list.add(face);
        }
        JsonObject result = new JsonObject();
        result.addProperty("image_width", photo.width);
        result.addProperty("image_height", photo.height);
        result.add("faces", list);
        JsonObject data = new JsonObject();
        data.addProperty("key", key(photo, faces));
        data.add("result", result);
        return envelope(data);
    }

    private JsonArray ageList(FacePhoto photo, List<FacePhoto.Box> faces) {
        JsonArray list = new JsonArray();
        for (FacePhoto.Box box : faces) {
            JsonObject face = new JsonObject();
            face.addProperty("age", photo.age(box));
            face.addProperty("gender", photo.gender(box));
            face.add("face", rectangle(box));
            list.add(face);
        }
        return list;
    }

    private static JsonObject landmark(FacePhoto.Box box) {
        JsonObject landmark = new JsonObject();
        for (Map.Entry<String, int[]> entry : FacePhoto.points(box).entrySet()) {
            landmark.add(entry.getKey(), point(entry.getValue()));
        }
        return landmark;
    }

    private static JsonObject rectangle(FacePhoto.Box box) {
        JsonObject rect = new JsonObject();
        rect.addProperty("left", box.left);
        rect.addProperty("top", box.top);
        rect.addProperty("width", box.width());
        rect.addProperty("height", box.height());
        return rect;
    }

    private static JsonObject point(int[] xy) {
        JsonObject point = new JsonObject();
        point.addProperty("x", xy[0]);
        point.addProperty("y", xy[1]);
        return point;
    }

    private static JsonArray points(List<int[]> list) {
        JsonArray array = new JsonArray();
        for (int[] xy : list) {
            array.add(point(xy));
        }
        return array;
    }

    private static JsonObject value(String value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        return object;
    }

    /** The inner {code, success, data} that the detection parsers check. */
    private static JsonObject envelope(JsonObject data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", 0);
        object.addProperty("success", true);
        object.add("data", data);
        return object;
    }

    // ---- changed photos ----------------------------------------------------------------------

    private static FacePhoto turnHue(FacePhoto photo, float degrees) {
        FacePhoto out = photo.copy();
        float[] hsv = new float[3];
        for (int i = 0; i < out.argb.length; i++) {
            int c = out.argb[i];
            java.awt.Color.RGBtoHSB((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, hsv);
            float hue = hsv[0] + degrees / 360f;
            out.argb[i] = 0xff000000 | (java.awt.Color.HSBtoRGB(hue - (float) Math.floor(hue), hsv[1], hsv[2]) & 0xffffff);
        }
        return out;
    }

    private static FacePhoto kid(FacePhoto photo, FacePhoto.Box box) {
        FacePhoto out = photo.copy();
        float cx = (box.left + box.right) / 2f;
        float cy = (box.top + box.bottom) / 2f;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int sx = Math.round(cx + (x - cx) / 1.15f);
                int sy = Math.round(cy + (y - cy) / 1.15f);
                int c = photo.pixel(sx, sy);
                out.set(x, y, ((c >> 16) & 0xff) + 25, ((c >> 8) & 0xff) + 25, (c & 0xff) + 25);
            }
        }
        return out;
    }

    private static FacePhoto youth(FacePhoto photo, FacePhoto.Box box) {
        FacePhoto out = photo.copy();
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx;
                        int py = y + dy;
                        if (px >= 0 && py >= 0 && px < photo.width && py < photo.height) {
                            int c = photo.pixel(px, py);
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                }
                out.set(x, y, r / n + 10, g / n + 10, b / n + 10);
            }
        }
        return out;
    }

    private static FacePhoto clothes(FacePhoto photo, FacePhoto.Box box, int color) {
        FacePhoto out = photo.copy();
        for (int y = box.bottom; y < photo.height; y++) {
            for (int x = 0; x < photo.width; x++) {
                int c = photo.pixel(x, y);
                out.set(x, y, ((c >> 16) & 0xff) * ((color >> 16) & 0xff) / 255,
                        ((c >> 8) & 0xff) * ((color >> 8) & 0xff) / 255, (c & 0xff) * (color & 0xff) / 255);
            }
        }
        return out;
    }

    static FacePhoto mix(FacePhoto photo, int color, float share) {
        FacePhoto out = photo.copy();
        for (int i = 0; i < out.argb.length; i++) {
            int c = photo.argb[i];
            out.set(i % photo.width, i / photo.width,
                    Math.round(((c >> 16) & 0xff) * (1 - share) + ((color >> 16) & 0xff) * share),
                    Math.round(((c >> 8) & 0xff) * (1 - share) + ((color >> 8) & 0xff) * share),
                    Math.round((c & 0xff) * (1 - share) + (color & 0xff) * share));
        }
        return out;
    }

    private JsonObject previousLife(FacePhoto photo, FacePhoto.Box face) {
        FacePhoto out = photo.copy();
        for (int i = 0; i < out.argb.length; i++) {
            float l = FacePhoto.luma(photo.argb[i]);
            out.set(i % photo.width, i / photo.width, Math.round(l * 1.07f + 20), Math.round(l * 0.95f + 10),
                    Math.round(l * 0.75f));
        }
        int age = photo.age(face);
        JsonObject data = new JsonObject();
        data.addProperty("pic", out.encode());
        data.addProperty("birth", (1000 + age * 10) + "年");
        data.addProperty("lifetime", (40 + age / 2) + "岁");
        data.addProperty("profession", PROFESSIONS[age % PROFESSIONS.length]);
        data.addProperty("experience", "曾以" + PROFESSIONS[age % PROFESSIONS.length] + "为业");
        data.addProperty("journey", "一生行过" + (age * 100) + "里路");
        return data;
    }

    private StandInServer.Response ageing(JsonObject body) {
        if (body.has("sign") && !signOf(body).equals(string(body, "sign"))) {
            return error("bad sign");
        }
        FacePhoto photo = FacePhoto.decode(string(body, "pic"));
        int age = integer(body, "age");
        if (photo == null || age <= 0) {
            return error("no readable photo or age");
        }
        if (photo.faces().isEmpty()) {
            return error("no face in the photo");
        }
        FacePhoto out = photo.copy();
        float grey = Math.min(1f, age / 100f);
        for (int i = 0; i < out.argb.length; i++) {
            int c = photo.argb[i];
            float l = FacePhoto.luma(c);
            out.set(i % photo.width, i / photo.width,
                    Math.round(((c >> 16) & 0xff) * (1 - grey) + l * grey - age / 4f),
                    Math.round(((c >> 8) & 0xff) * (1 - grey) + l * grey - age / 4f),
                    Math.round((c & 0xff) * (1 - grey) + l * grey - age / 4f));
        }
        return ok(new com.google.gson.JsonPrimitive(out.encode()));
    }

    private StandInServer.Response baby(JsonObject body) {
        String ethnicity = string(body, "ethnicity");
        if (ethnicity == null || !body.has("sex")) {
            return error("no ethnicity or sex");
        }
        int sex = integer(body, "sex");
        FacePhoto picture = FacePhoto.blank(240, 320, sex == 0 ? 0xff6fa8dc : 0xfff4b6c2);
        int skin = "7".equals(ethnicity) ? 0xff8d5524 : 0xffe0ac8a;
        for (int y = 0; y < picture.height; y++) {
            for (int x = 0; x < picture.width; x++) {
                float dx = (x - 120f) / 70f;
                float dy = (y - 150f) / 90f;
                if (dx * dx + dy * dy <= 1f) {
                    picture.set(x, y, (skin >> 16) & 0xff, (skin >> 8) & 0xff, skin & 0xff);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("pic", picture.encode());
        data.addProperty("sex", sex);
        return ok(data);
    }

    // ---- templates ---------------------------------------------------------------------------

    private StandInServer.Response templates(StandInServer.Request request) {
        JsonArray male = new JsonArray();
        JsonArray female = new JsonArray();
        File[] genders = new File(root, "templates").listFiles(File::isDirectory);
        if (genders != null) {
            Arrays.sort(genders);
            for (File gender : genders) {
                File[] files = gender.listFiles(File::isFile);
                if (files == null) {
                    continue;
                }
                Arrays.sort(files);
                for (File file : files) {
                    String name = file.getName().replaceFirst("\\.[^.]*$", "");
                    JsonObject template = new JsonObject();
                    template.addProperty("templateId", name);
                    template.addProperty("name", name);
                    template.addProperty("url", System.getProperty("app.server") + "/facesecret/templates/"
                            + gender.getName() + "/" + file.getName());
                    template.addProperty("gender", gender.getName());
                    (gender.getName().equals("male") ? male : female).add(template);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("templates", male);
        data.add("femaleTemplates", female);
        return ok(data);
    }

    private StandInServer.Response templateFile(String relative) throws IOException {
        File base = new File(root, "templates").getCanonicalFile();
        File file = new File(base, relative).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
            return StandInServer.Response.notFound();
        }
        return StandInServer.Response.bytes("application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    // ---- envelope ----------------------------------------------------------------------------

    static StandInServer.Response ok(JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("success", true);
        object.addProperty("code", 0);
        object.addProperty("message", "ok");
        object.add("data", data);
        return StandInServer.Response.json(object.toString());
    }

    static StandInServer.Response error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("success", false);
        object.addProperty("code", CODE_BAD_REQUEST);
        object.addProperty("message", message);
        return StandInServer.Response.json(object.toString());
    }

    /** MD5 hex of the fields other than "sign" as sorted "name=value" joined by "&". */
    private static String signOf(JsonObject body) {
        java.util.TreeMap<String, String> fields = new java.util.TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5")
                    .digest(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** The field as an int (also when sent as a string), or 0. */
    private static int integer(JsonObject body, String name) {
        try {
            String value = string(body, name);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
