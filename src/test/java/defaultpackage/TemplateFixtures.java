package defaultpackage;

import com.ixrotec.scanning.template.bean.MagazineBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A template zip as the download host serves it: the template's XML and its frame image. */
public final class TemplateFixtures {

    public static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<templates>\n"
            + "  <item><key>name</key><string>frame_female_1</string><key>frame</key><string>frame1.png</string></item>\n"
            + "  <item><key>name</key><string>frame_male_1</string><key>frame</key><string>frame2.png</string></item>\n"
            + "</templates>\n";

    private TemplateFixtures() {
    }

    public static byte[] templateZip() throws IOException {
        return templateZip(2);
    }

    /** The zip with only the XML's first designs (one line each). */
    public static byte[] templateZip(int designs) throws IOException {
        String[] lines = XML.split("\n");
        String xml = String.join("\n", Arrays.copyOf(lines, 2 + designs)) + "\n" + lines[lines.length - 1] + "\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("template.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("frame1.png"));
            byte[] image = new byte[20000];
            for (int i = 0; i < image.length; i++) {
                image[i] = (byte) (i * 31);
            }
            zip.write(image);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * No template installed, as after a fresh install. MagazineManager outlives a test and keeps the installed
     * package names in memory beside its table, so each is removed the way the app removes one (deletePackage),
     * not by emptying the table alone (replaceAll(null) leaves the names, and a later test's template then counts
     * as installed without a row).
     */
    public static void uninstallAll() {
        MagazineManager manager = MagazineManager.getInstance();
        for (MagazineBean bean : manager.queryMagazines(false)) {
            manager.deletePackage(bean.getPackageName());
        }
    }

    /** The catalogue not loaded, as before a fresh install's start: StoreManager2 outlives a test and keeps it. */
    public static void forgetCatalogue() {
        StoreManager2.readCache().moduleBean = null;
    }

    /** Puts the template's zip where the host serves http://cdn.example/template/<dir>/<dir>.zip. */
    public static byte[] serve(File serverRoot, String dir) throws IOException {
        return serve(serverRoot, dir, 2);
    }

    /** As serve, with only the first designs of the template's XML. */
    public static byte[] serve(File serverRoot, String dir, int designs) throws IOException {
        File folder = new File(serverRoot, "template/" + dir);
        folder.mkdirs();
        byte[] zip = templateZip(designs);
        Files.write(new File(folder, dir + ".zip").toPath(), zip);
        return zip;
    }
}
