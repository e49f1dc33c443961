/*
 * Stand-in for the wallpaper hosts: the wallpaper list (cdn.example/wallpaper/fundata) and the
 * wallpaper files (media.example/wallpaper/..., images.example/wallpaper/...).
 *
 * Rule: the files live under <root>/wallpaper/. GET /wallpaper/fundata answers the list the app
 * parses (WallPaperManager.loadFromFile), built from the folders there: each folder named after
 * one of the app's categories (default, miss, vivid, cartoon, pet, cool, landscape, starry, funny,
 * inspirational; functionId is its place in that order) is one category named after the folder,
 * and each image (.jpg .jpeg .png .webp) or video (.mp4) in it, walked in path order, is one
 * wallpaper of that category: srcType 1 for a video, 0 for an image, largeUrl its
 * media.example address. A file whose name ends in "_P" is a preview, not a wallpaper: it is the
 * previewUrl of the other files of its folder; without one, the previewUrl is the largeUrl.
 * Any other GET /wallpaper/<path> answers the file <root>/wallpaper/<path>, or 404.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class WallpaperRoute implements StandInServer.Route {

    static final List<String> CATEGORIES = Arrays.asList("default", "miss", "vivid", "cartoon", "pet", "cool",
            "landscape", "starry", "funny", "inspirational");
    private static final String MEDIA_HOST = "http://media.example";

    private final File root;

    public WallpaperRoute(File root) {
        this.root = root;
    }

    @Override
    public List<String> prefixes() {
        return Collections.singletonList("/wallpaper/");
    }

    @Override
    public StandInServer.Response answer(StandInServer.Request request) throws IOException {
        if (request.path.equals("/wallpaper/fundata")) {
            return StandInServer.Response.json(list());
        }
        File file = new File(root, request.path.substring(1));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(root, "wallpaper").getCanonicalPath())) {
            return StandInServer.Response.notFound();
        }
        return StandInServer.Response.bytes(contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private String list() {
        StringBuilder json = new StringBuilder("[");
        File dir = new File(root, "wallpaper");
        for (int id = 0; id < CATEGORIES.size(); id++) {
            File folder = new File(dir, CATEGORIES.get(id));
            if (!folder.isDirectory()) {
                continue;
            }
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"functionId\":").append(id)
                    .append(",\"name\":\"").append(CATEGORIES.get(id)).append('"')
                    .append(",\"wallPaperBeanList\":[");
            List<File> files = new ArrayList<>();
            collect(folder, files);
            boolean first = true;
            for (File file : files) {
                if (isPreview(file)) {
                    continue;
                }
                String large = url(file);
                File preview = previewOf(file.getParentFile());
                if (!first) {
                    json.append(',');
                }
                first = false;
                json.append("{\"type\":").append(id)
                        .append(",\"srcType\":").append(isVideo(file) ? 1 : 0)
                        .append(",\"previewUrl\":\"").append(preview == null ? large : url(preview)).append('"')
                        .append(",\"largeUrl\":\"").append(large).append("\"}");
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    private void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (isVideo(child) || isImage(child)) {
                out.add(child);
            }
        }
    }

    private File previewOf(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return null;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isFile() && isImage(child) && isPreview(child)) {
                return child;
            }
        }
        return null;
    }

    private String url(File file) {
        String relative = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return MEDIA_HOST + "/" + relative;
    }

    private static boolean isPreview(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)).endsWith("_P");
    }

    private static boolean isVideo(File file) {
        return file.getName().toLowerCase(Locale.US).endsWith(".mp4");
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
