/*
 * Exercises installed templates end to end. Each test starts StandInServer on a fresh temporary
 * folder and clears installed templates. It then either downloads a catalogue entry through
 * DownloadManager2 or writes records straight into MagazineManager. The checks cover the stored
 * record, the unzipped resources and the rows of MyTemplateActivity. Downloads and the list query
 * finish off the test thread, so every check polls: it drains the Robolectric main looper, sleeps
 * 20 ms and gives up after 10 seconds. The drag test also reads the order MagazineManager keeps
 * after the activity is destroyed, and a newly built activity must show that same order.
 */
package com.ixrotec.scanning.template.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.widget.draglistview.DragSortListView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import defaultpackage.AppContextHolder;
import defaultpackage.DownloadManager2;
import defaultpackage.MagazineManager;
import defaultpackage.StickerCatalog;
import defaultpackage.StoreManager2;
import defaultpackage.TemplateFixtures;
import defaultpackage.TemplateParser;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyTemplateActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Started per test on its own temporary folder; TemplateFixtures.serve writes the files it
     * serves into server.root.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        // Set before any download starts, so storage reads as mounted whenever the download and
        // install code checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.start(temp.newFolder("server"));
        // Removes templates left by earlier tests, so each test's row counts (1 or 3) come only
        // from its own entries.
        TemplateFixtures.uninstallAll();
    }

    @Test
    public void catalogueTemplateDownloadsIsStoredAndListed() throws Exception {
        // Tab 0, entry 0 of the catalogue; the package assertion pins which fixture has to be
        // served for it.
        StoreOnlineBean bean = catalogueTemplate(0, 0);
        assertEquals("com.face.camera.magazine.plugins.springfestival1", bean.getPkgName());
        // serve returns the archive bytes it placed, which are later compared byte for byte with
        // the stored file.
        byte[] zip = TemplateFixtures.serve(server.root, "springfestival1");

        // With 5, the archive is kept and recorded in MagazineManager; the filter test passes 4008
        // and instead finds the archive unzipped into the resource folder.
        DownloadManager2.getInstance().startBeanDownload(bean, 5);
        MagazineBean stored = waitForTemplate(bean.getPkgName());

        assertEquals("新春快乐", stored.getName());
        assertEquals(1, stored.getSrcImageNum());
        assertEquals("http://cdn.example/template/springfestival1/icon.jpg", stored.getIcon());
        // getApkUrl holds the local path of the downloaded file, which is read straight from disk.
        assertArrayEquals(zip, Files.readAllBytes(new File(stored.getApkUrl()).toPath()));
        // A finished download puts the package's status back to idle.
        assertEquals(DownloadManager2.STATE_IDLE, DownloadManager2.getInstance().getStatus(bean.getPkgName()));

        // the template screen's download-manager button opens the list of installed templates
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        templates.findViewById(R.id.iv_download_manager).performClick();
        Intent opened = shadowOf(templates).getNextStartedActivity();
        // The started intent must resolve against the manifest's activities; MyTemplateActivity is
        // then built from that same intent.
        assertNotNull(templates.getPackageManager().resolveActivity(opened, 0));
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class, opened).setup().get();
        // One row, the template just downloaded, because setUp cleared every other record.
        DragSortListView list = idleUntilListed(activity, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新春快乐", rowName(list, 0));
    }

    /** A template download whose host can't be reached ends as a failed download, which can be started again. */
    @Test
    public void templateDownloadWithoutNetworkEndsAsFailed() throws Exception {
        StoreOnlineBean bean = new Gson().fromJson("{\"type\": 3, \"name\": \"offline\", \"pkgName\": \"com.example.tpl.offline\","
                + " \"downUrl\": \"http://cdn.example/template/offline/offline.zip\"}", StoreOnlineBean.class);
        // Any client that asks the default ProxySelector gets an HTTP proxy on an unresolved host
        // in the .invalid domain, so the download fails on connect without reaching any network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            DownloadManager2.getInstance().startBeanDownload(bean, 5);
            // Polls until the package's status is idle again or 10 seconds pass, draining the main
            // looper each round so callbacks posted there run.
            long end = System.currentTimeMillis() + 10000;
            while (DownloadManager2.getInstance().getStatus(bean.getPkgName()) != DownloadManager2.STATE_IDLE
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Checked again after the loop, so a timeout fails here instead of passing silently.
            assertEquals(DownloadManager2.STATE_IDLE, DownloadManager2.getInstance().getStatus(bean.getPkgName()));
        } finally {
            // Runs whether or not the assertion passed, starting the server again on the same root
            // folder.
            StandInServer.start(server.root);
        }
    }

    @Test
    public void filterPackageUnzipsIntoTheResourceFolderAndItsXmlIsRead() throws Exception {
        // Tab 1, entry 0; its served fixture is the travel1 archive.
        StoreOnlineBean bean = catalogueTemplate(1, 0);
        TemplateFixtures.serve(server.root, "travel1");

        DownloadManager2.getInstance().startBeanDownload(bean, 4008);
        // This install path is judged by the unzipped template.xml appearing, so the loop waits on
        // that file rather than on a status.
        File xml = new File(MagazineManager.getInstance().getResourcePath(bean.getPkgName()), "template.xml");
        long end = System.currentTimeMillis() + 10000;
        while (!xml.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // hasLocalResource agrees with the disk, and the archive's frame1.png lies next to the
        // XML.
        assertTrue(MagazineManager.getInstance().hasLocalResource(bean.getPkgName()));
        assertTrue(new File(MagazineManager.getInstance().getResourcePath(bean.getPkgName()), "frame1.png").exists());
        List<Map<String, String>> items;
        try (FileInputStream in = new FileInputStream(xml)) {
            // The first parsed map names, under frame, the same file that was unzipped.
            items = TemplateParser.getInstance().parseTemplates(in);
        }
        assertEquals("frame1.png", items.get(0).get("frame"));
    }

    @Test
    public void orderSetByDragIsKept() throws Exception {
        // Three records are saved directly, with no download; the starting order is read from the
        // list rather than assumed.
        saveInstalled("com.example.tpl.a", "模板A");
        saveInstalled("com.example.tpl.b", "模板B");
        saveInstalled("com.example.tpl.c", "模板C");

        ActivityController<MyTemplateActivity> controller = Robolectric.buildActivity(MyTemplateActivity.class).setup();
        DragSortListView list = idleUntilListed(controller.get(), 3);
        String first = rowName(list, 0);
        String second = rowName(list, 1);
        String third = rowName(list, 2);

        // Moving row 0 to position 2 shifts the other two up by one, so [first, second, third]
        // becomes [second, third, first].
        drag(list, 0, 2);
        assertEquals(second, rowName(list, 0));
        assertEquals(first, rowName(list, 2));
        // The stored order is read only after pause, stop and destroy have all run.
        controller.pause().stop().destroy();

        // queryMagazines(false) has to return the records in the dragged order.
        List<MagazineBean> stored = MagazineManager.getInstance().queryMagazines(false);
        assertEquals(second, stored.get(0).getName());
        assertEquals(third, stored.get(1).getName());
        assertEquals(first, stored.get(2).getName());

        // A new activity builds its rows from storage, not from the first activity's adapter.
        MyTemplateActivity again = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        DragSortListView reopened = idleUntilListed(again, 3);
        assertEquals(second, rowName(reopened, 0));
        assertEquals(third, rowName(reopened, 1));
        assertEquals(first, rowName(reopened, 2));
    }

    @Test
    public void templateWhoseFileIsGoneIsDroppedFromTheList() throws Exception {
        saveInstalled("com.example.tpl.kept", "保留");
        MagazineBean gone = saveInstalled("com.example.tpl.gone", "已删除");
        // Deleting the archive leaves its database record behind; the list has to skip that
        // record.
        assertTrue(new File(gone.getApkUrl()).delete());

        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        DragSortListView list = idleUntilListed(activity, 1);

        assertEquals("保留", rowName(list, 0));
        // Opening the list also takes the record of the missing file out of the database.
        assertTrue(!MagazineManager.getInstance().isInDatabase("com.example.tpl.gone"));
    }

    /** Item of the catalogue's template tab (section 401), which the app's start loads from the bundled asset. */
    private static StoreOnlineBean catalogueTemplate(int tab, int index) throws InterruptedException {
        // initApp fills the catalogue; idleFor moves the main looper's clock 1.5 s so delayed
        // posts run, and the loop then waits for the cached store bean.
        MyApplication.getInstance().initApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long end = System.currentTimeMillis() + 10000;
        while (StoreManager2.readCache().getStoreBean() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<StoreOnlineBean> tabs = StickerCatalog.getInstance().getBeans();
        // Two tabs are expected; tab and index pick the entry, e.g. (1, 0) is the second tab's
        // first template.
        assertEquals(2, tabs.size());
        return tabs.get(tab).getChildModules().get(index);
    }

    /**
     * Writes a valid template archive into the temporary folder and saves a type 3 record whose
     * apk path points at it. The record is returned so a test can delete its file.
     */
    private MagazineBean saveInstalled(String pkg, String name) throws Exception {
        File file = temp.newFile(pkg + ".zip");
        Files.write(file.toPath(), TemplateFixtures.templateZip());
        MagazineBean bean = new MagazineBean();
        bean.setName(name);
        bean.setPackageName(pkg);
        bean.setApkUrl(file.getPath());
        bean.setType(3);
        MagazineManager.getInstance().saveMagazine(bean);
        return bean;
    }

    /**
     * Drains the main looper before each lookup, retries every 20 ms and fails after 10 seconds.
     */
    private static MagazineBean waitForTemplate(String pkg) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            MagazineBean bean = MagazineManager.getInstance().findByPackageName(pkg);
            if (bean != null) {
                return bean;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("template not stored: " + pkg);
    }

    /** Runs the page's background query until its list holds count rows. */
    private static DragSortListView idleUntilListed(MyTemplateActivity activity, int count) throws InterruptedException {
        DragSortListView list = activity.findViewById(R.id.sticker_my_list_view);
        assertNotNull(list);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            // The count must be equal, not at least; any other count keeps polling until the
            // timeout. The 720×1280 measure and layout then create the row children that drag
            // needs.
            if (adapter != null && adapter.getCount() == count) {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("list never held " + count + " rows");
    }

    private static String rowName(DragSortListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the list's children, so it works
        // for any position, laid out or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.sticker_local_item_name)).getText().toString();
    }

    /** Presses the row at from, moves the finger to the row at to and lifts it. */
    private static void drag(DragSortListView list, int from, int to) {
        // Child indexes count from the first visible row, so positions are shifted by
        // getFirstVisiblePosition.
        View fromRow = list.getChildAt(from - list.getFirstVisiblePosition());
        View toRow = list.getChildAt(to - list.getFirstVisiblePosition());
        int[] onScreen = new int[2];
        list.getLocationOnScreen(onScreen);
        // x is a third of the list's width; each y is a row's vertical centre in the list's own
        // coordinates.
        float x = list.getWidth() / 3f;
        float y0 = fromRow.getTop() + fromRow.getHeight() / 2f;
        float y1 = toRow.getTop() + toRow.getHeight() / 2f;
        // Every event shares one down time, which makes the four of them a single gesture.
        long down = SystemClock.uptimeMillis();
        send(list, down, MotionEvent.ACTION_DOWN, x, y0, onScreen);
        // The halfway move gives the drag an intermediate step before the finger reaches the
        // target row.
        send(list, down, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, onScreen);
        send(list, down, MotionEvent.ACTION_MOVE, x, y1, onScreen);
        send(list, down, MotionEvent.ACTION_UP, x, y1, onScreen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View view, long downTime, int action, float x, float y, int[] onScreen) {
        // The event is made at screen coordinates and then offset back by the list's screen
        // position. Its raw coordinates therefore stay on screen while getX and getY are relative
        // to the list, as with a real touch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                x + onScreen[0], y + onScreen[1], 0);
        event.offsetLocation(-onScreen[0], -onScreen[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
