/*
 * Stand-in for the report features' file hosts: the hairstyle images (cdn.example/hairstyle/...
 * thumbnails, assets.example/hairstyle/... full images), the cartoon filter zips
 * (filters.example/filter/...) and the cutout models (downloads.example/filter/cutout/...).
 *
 * Rule: GET /filter/cutout/fundata121 answers the cutout model list (the JSON array
 * ModelRepository.loadModels reads), built from the folders <root>/filter/cutout/<typeId>_<typeName>/:
 * each image there (.png .jpg .jpeg, walked in name order) whose name does not end in "_cover" is
 * one model: mId = the file name without extension; mBg, mList and mIconUrl = its address
 * (http://downloads.example/filter/cutout/<folder>/<file>); mBgAbove = the address of
 * "<mId>_cover.png" in the same folder when that file exists, else ""; mParamsBg = mParamsList =
 * "<width>:<height>" of the image; mIcon = ""; mTypeId and mTypeName from the folder name; mVip =
 * the name starts with "vip"; mRecommend = the name ends with "_rec".
 * Any other GET /hairstyle/<path> or /filter/<path> answers the file <root>/<same path>, or 404
 * when it is missing or the path leaves the root.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ReportFileRoute implements StandInServer.Route {

    private static final String CUTOUT_LIST = "/filter/cutout/fundata121";
    private static final String CUTOUT_HOST = "http://downloads.example";

    private final File root;

    public ReportFileRoute(File root) {
        this.root = root;
    }

    @Override
    public List<String> prefixes() {
        return Arrays.asList("/hairstyle/", "/filter/");
    }

    @Override
    public StandInServer.Response answer(StandInServer.Request request) throws IOException {
        if (CUTOUT_LIST.equals(request.path)) {
            return StandInServer.Response.json(cutoutModels().toString());
        }
        File file = new File(root, request.path.substring(1));
        String base = root.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base) || !file.isFile()) {
            return StandInServer.Response.notFound();
        }
        return StandInServer.Response.bytes(contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private JsonArray cutoutModels() throws IOException {
        JsonArray models = new JsonArray();
        File[] folders = new File(root, "filter/cutout").listFiles(File::isDirectory);
        if (folders == null) {
            return models;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            String[] type = folder.getName().split("_", 2);
            File[] images = folder.listFiles(f -> f.isFile() && isImage(f.getName()));
            if (images == null) {
                continue;
            }
            Arrays.sort(images);
            for (File image : images) {
                String id = image.getName().substring(0, image.getName().lastIndexOf('.'));
                if (id.endsWith("_cover")) {
                    continue;
                }
                BufferedImage picture = ImageIO.read(image);
                String size = picture == null ? "1:1" : picture.getWidth() + ":" + picture.getHeight();
                String address = CUTOUT_HOST + "/filter/cutout/" + folder.getName() + "/" + image.getName();
                File cover = new File(folder, id + "_cover.png");
                JsonObject model = new JsonObject();
                model.addProperty("mId", id);
                model.addProperty("mBg", address);
                model.addProperty("mBgAbove", cover.isFile()
                        ? CUTOUT_HOST + "/filter/cutout/" + folder.getName() + "/" + cover.getName() : "");
                model.addProperty("mIcon", "");
                model.addProperty("mList", address);
                model.addProperty("mParamsBg", size);
                model.addProperty("mParamsList", size);
                model.addProperty("mVip", id.startsWith("vip"));
                model.addProperty("mIconUrl", address);
                model.addProperty("mTypeId", type[0]);
                model.addProperty("mTypeName", type.length > 1 ? type[1] : "");
                model.addProperty("mRecommend", id.endsWith("_rec"));
                models.add(model);
            }
        }
        return models;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
