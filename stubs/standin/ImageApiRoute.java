/*
 * Stand-in for the image API that PhotoFixPresenter calls (Baidu AIP style form posts):
 *   POST /oauth/2.0/token (grant_type, client_id, client_secret): for grant_type
 *     "client_credentials" and a non-empty client_id and client_secret, {"access_token",
 *     "expires_in": 2592000} with access_token = "24." + hex of the SHA-256 of client_id + ":" +
 *     client_secret, remembered as issued; anything else: HTTP 401 {"error", "error_description"}.
 *   POST /rest/2.0/image-process/v1/colourize (access_token, image: Base64 JPEG/PNG): for an issued
 *     token and a readable image, {"log_id": the request's number, "image": the colourised image};
 *     an unknown token gives {"error_code": 110, "error_msg"}, an unreadable image
 *     {"error_code": 216201, "error_msg"} (both HTTP 200, as the real API does).
 * Colourising maps each pixel's luma L (0..255) through three colours, linearly between them:
 * L = 0 navy (20, 30, 60), L = 128 skin (200, 150, 120), L = 255 sky (220, 235, 250); so a sepia or
 * grey photo comes back in colour.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ImageApiRoute implements StandInServer.Route {

    private static final int[][] COLOURS = {{20, 30, 60}, {200, 150, 120}, {220, 235, 250}};

    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final AtomicLong logIds = new AtomicLong();

    @Override
    public List<String> prefixes() {
        return Arrays.asList("/oauth/2.0/token", "/rest/2.0/image-process/v1/colourize");
    }

    @Override
    public StandInServer.Response answer(StandInServer.Request request) {
        Map<String, String> form = form(request.bodyText());
        JsonObject answer = new JsonObject();
        if (request.path.startsWith("/oauth/2.0/token")) {
            String id = form.get("client_id");
            String secret = form.get("client_secret");
            if (!"client_credentials".equals(form.get("grant_type")) || isEmpty(id) || isEmpty(secret)) {
                answer.addProperty("error", "invalid_client");
                answer.addProperty("error_description", "unknown client id or grant type");
                return new StandInServer.Response(401, "application/json",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
            String token = "24." + sha256(id + ":" + secret);
            issued.add(token);
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 2592000);
            return StandInServer.Response.json(answer.toString());
        }
        if (!issued.contains(form.get("access_token"))) {
            answer.addProperty("error_code", 110);
            answer.addProperty("error_msg", "Access token invalid or no longer valid");
            return StandInServer.Response.json(answer.toString());
        }
        FacePhoto photo = FacePhoto.decode(form.get("image"));
        if (photo == null) {
            answer.addProperty("error_code", 216201);
            answer.addProperty("error_msg", "image format error");
            return StandInServer.Response.json(answer.toString());
        }
        FacePhoto out = photo.copy();
        for (int i = 0; i < out.argb.length; i++) {
            float l = FacePhoto.luma(photo.argb[i]);
            int[] from = l < 128 ? COLOURS[0] : COLOURS[1];
            int[] to = l < 128 ? COLOURS[1] : COLOURS[2];
            float t = l < 128 ? l / 128f : (l - 128) / 127f;
            out.set(i % out.width, i / out.width, Math.round(from[0] + (to[0] - from[0]) * t),
                    Math.round(from[1] + (to[1] - from[1]) * t), Math.round(from[2] + (to[2] - from[2]) * t));
        }
        answer.addProperty("log_id", logIds.incrementAndGet());
        answer.addProperty("image", out.encode());
        return StandInServer.Response.json(answer.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a pair that does not decode is left out
                }
            }
        }
        return form;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
