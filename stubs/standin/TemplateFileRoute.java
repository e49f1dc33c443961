/*
 * Stand-in for the template download host (the catalogue's downurl zips and icon/preview images
 * under /template/ on the *.example hosts).
 * Rule: the request path names a file under the server root folder (GET /template/a/b.zip is
 * <root>/template/a/b.zip); the answer is that file's bytes with a content type taken from its
 * extension, or 404 when the file is missing or the path leaves the root.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class TemplateFileRoute implements StandInServer.Route {

    private final File root;

    public TemplateFileRoute(File root) {
        this.root = root;
    }

    @Override
    public List<String> prefixes() {
        return Collections.singletonList("/template/");
    }

    @Override
    public StandInServer.Response answer(StandInServer.Request request) throws IOException {
        File file = new File(root, request.path.substring(1));
        String base = root.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base) || !file.isFile()) {
            return StandInServer.Response.notFound();
        }
        return StandInServer.Response.bytes(contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".xml")) {
            return "text/xml";
        }
        return "application/octet-stream";
    }
}
