/*
 * Runs a template zip download end to end under Robolectric: TemplateFixtures writes the zip into
 * the server's folder, a DownloadTask fetches it by URL into the app's files, and its progress
 * arrives as Handler messages that each test collects as Bundles. waitFor drives the main looper
 * until a report shows the full size or what 2, and then the test checks the last report. The
 * first test also unzips the file and parses template.xml with TemplateParser. The second expects
 * a failure report for a zip the server does not have.
 */
package defaultpackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {

    /**
     * Each test gets a new folder, which the rule deletes afterwards, so a zip served in one test
     * is not there in the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        server = StandInServer.start(temp.newFolder("server"));
    }

    @Test
    public void templateZipFromTheHostDownloadsAndItsXmlIsRead() throws Exception {
        // The zip holds both designs of TemplateFixtures.XML, and its bytes are kept to check both
        // the reported size and the downloaded file.
        byte[] zip = TemplateFixtures.serve(server.root, "springfestival1");
        String url = "http://cdn.example/template/springfestival1/springfestival1.zip";
        File local = new File(app.getFilesDir(), "downloadtmp/springfestival1.zip");
        final List<Bundle> reports = new ArrayList<>();
        // Bound to the main looper, this handler only runs when waitFor idles that looper;
        // msg.what is copied into the Bundle so the tests can read it from the list.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                data.putInt("what", msg.what);
                reports.add(data);
            }
        };

        DownloadTask<Serializable> task = new DownloadTask<>(url, local.getPath(), 1, app, handler, null, 5);
        task.getDownloaderInfo();
        task.download();
        // With a zip of N bytes, the wait ends at the first report whose compeleteSize is at least
        // N.
        waitFor(reports, zip.length);

        // Only the final report is checked, so the earlier progress reports may hold anything.
        Bundle last = reports.get(reports.size() - 1);
        assertEquals(1, last.getInt("what"));
        assertEquals(zip.length, last.getInt("fileSize"));
        assertEquals(local.getPath(), last.getString("localFile"));
        assertArrayEquals(zip, Files.readAllBytes(local.toPath()));

        File dir = new File(app.getFilesDir(), "springfestival1");
        FileUtils.unzip(local.getPath(), dir.getPath(), true);
        List<Map<String, String>> items;
        try (FileInputStream in = new FileInputStream(new File(dir, "template.xml"))) {
            items = TemplateParser.getInstance().parseTemplates(in);
        }
        // The fixture XML has two items, the female frame first, and filtering by gender with true
        // keeps one of them.
        assertEquals(2, items.size());
        assertEquals("frame_female_1", items.get(0).get("name"));
        assertEquals("frame1.png", items.get(0).get("frame"));
        assertEquals(1, TemplateParser.filterByGender(items, true).size());
    }

    @Test
    public void aMissingTemplateReportsAFailure() throws Exception {
        String url = "http://cdn.example/template/nothere/nothere.zip";
        File local = new File(app.getFilesDir(), "downloadtmp/nothere.zip");
        final List<Bundle> reports = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                data.putInt("what", msg.what);
                reports.add(data);
            }
        };

        DownloadTask<Serializable> task = new DownloadTask<>(url, local.getPath(), 1, app, handler, null, 5);
        task.getDownloaderInfo();
        task.download();
        // A size of -1 turns off the size check, so only a report with what 2 ends the wait.
        waitFor(reports, -1);

        assertEquals(2, reports.get(reports.size() - 1).getInt("what"));
        assertEquals(5, reports.get(reports.size() - 1).getInt("type"));
    }

    /** Runs the main looper until the task reported the whole file (size) or a failure. */
    private static void waitFor(List<Bundle> reports, int size) throws InterruptedException {
        // Gives the download ten seconds, idling the looper and then sleeping 20 ms on each pass,
        // before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!reports.isEmpty()) {
                Bundle last = reports.get(reports.size() - 1);
                if (last.getInt("what") == 2 || (size > 0 && last.getInt("compeleteSize") >= size)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Reached only when the deadline passes, so the test fails with this message rather than
        // hanging.
        assertTrue("no end of download reported", false);
    }
}
