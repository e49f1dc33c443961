/*
 * Runs the template screens as a new user reaches them. setUp mounts external storage, starts
 * StandInServer on a temporary folder, and clears installed templates and the cached catalogue. It
 * adds three camera pictures to a TestMediaStore, then goes through splash, consent and home until
 * the catalogue cache is filled. Each test opens the template screen, detail page, store or "more"
 * page from that home and downloads a served fixture through a cell's button. It picks pictures in
 * the gallery and builds CollageActivity from the started intent. Background work is awaited by
 * waitFor; collage controllers are collected so tearDown can destroy any left open.
 */
package com.ixrotec.scanning.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.components.MainActivity;
import com.components.SplashActivity;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.collage.CollageActivity;
import com.ixrotec.scanning.template.view.collage.MagazineTempletBar;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import defaultpackage.AppContextHolder;
import defaultpackage.DownloadManager2;
import defaultpackage.MagazineManager;
import defaultpackage.ModuleSectionView;
import defaultpackage.StickerCatalog;
import defaultpackage.StoragePaths;
import defaultpackage.StoreManager2;
import defaultpackage.StorePageView;
import defaultpackage.TemplateFixtures;
import defaultpackage.TestMediaStore;
import standin.StandInServer;

/** The template screens and the template store, after the app's start (splash, consent, home). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateScreensTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandInServer server;
    private MainActivity home;
    /**
     * Every collage built by collage(...) is added here, and tearDown destroys the ones a test
     * left open.
     */
    private final List<ActivityController<CollageActivity>> collages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the collage saves under the external storage directory, as on a device (see CollageActivityTest)
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).toPath().getParent());
        server = StandInServer.start(temp.newFolder("server"));
        // Both are cleared before startTheApp, so the catalogue loads fresh and every download
        // starts with nothing installed.
        TemplateFixtures.uninstallAll();
        TemplateFixtures.forgetCatalogue();
        TestMediaStore media = TestMediaStore.register();
        // Three pictures one second apart, photo0 the newest, all in the Camera folder that the
        // gallery step opens.
        for (int i = 0; i < 3; i++) {
            media.addImage(picture("photo" + i + ".jpg"), System.currentTimeMillis() - i * 1000);
        }
        home = startTheApp();
    }

    /** The collages close with the test, as with the app's task: the app tracks the open one (ActivityTracker). */
    @After
    public void tearDown() {
        for (ActivityController<CollageActivity> collage : collages) {
            // Skips collages a test already destroyed, such as the one the first test closes after
            // saving.
            if (!collage.get().isDestroyed()) {
                collage.pause().stop().destroy();
            }
        }
    }

    /** The start as a new user makes it: the splash, the consent ticked and agreed, the home (its catalogue loads). */
    private static MainActivity startTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper 2.6 s ahead so work the splash posted with a delay runs; the
        // consent dialog is then found by its fragment tag.
        idle(2600);
        Dialog consent = ((DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag("userAgreementPrivacyFragment")).getDialog();
        consent.findViewById(R.id.cb_check).performClick();
        idle(20);
        consent.findViewById(R.id.dialog_privacy_agreement_btagree).performClick();
        // Agreeing starts MainActivity, and the home is built from that started intent.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        idle(1600);
        // the screens the tests open cover the home, which stops (its cards' effects and layout passes end)
        home.pause().stop();
        // Returns only once the cache holds the store bean, because the tests read their tabs and
        // sections from it.
        waitFor("the catalogue", () -> StoreManager2.readCache().getStoreBean() != null);
        return home.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private File picture(String name) throws Exception {
        // The folder's name is what collage(...) matches in the gallery's folder list.
        File file = new File(temp.getRoot(), "Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Measures and lays out the whole window at 720×1280; RecyclerView children exist only after
     * such a pass.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static Intent assertOpensTheGalleryFor(Activity screen, StoreOnlineBean template) {
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(template.getPkgName(), gallery.getStringExtra(GalleryActivity.EXTRA_TEMPLATE_PKG_NAME));
        // The picture count in the intent is the template's param string parsed as an int.
        assertEquals(Integer.parseInt(template.getParam()), gallery.getIntExtra(GalleryActivity.EXTRA_SRC_IMAGE_NUM, -1));
        return gallery;
    }

    /** The first cell of a grid of store cells: its download button fetches the template, then applies it. */
    private static Intent downloadAndApply(Activity screen, RecyclerView grid, StoreOnlineBean template) {
        // Lays out again on every poll, because the grid's items arrive after the first pass.
        waitFor("the grid", () -> {
            layOut(screen);
            return grid.getChildCount() > 0;
        });
        // The first click downloads. The second click, made once the package is in
        // MagazineManager, applies the template and starts the gallery.
        grid.getChildAt(0).findViewById(R.id.store_download_layout).performClick();
        waitFor("the download", () -> MagazineManager.getInstance().isInDatabase(template.getPkgName()));
        grid.getChildAt(0).findViewById(R.id.store_download_layout).performClick();
        return assertOpensTheGalleryFor(screen, template);
    }

    /** The gallery the intent opens: the template's number of pictures picked from the folder, on to the collage. */
    private ActivityController<CollageActivity> collage(Intent intent, int pictures) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final GridView folders = gallery.findViewById(R.id.folder_gridview);
        waitFor("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
        // Opens the folder whose name reads Camera; the adapter builds a fresh view per folder,
        // and the click goes through that view.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            View folder = folders.getAdapter().getView(i, null, folders);
            if ("Camera".equals(((TextView) folder.findViewById(R.id.name)).getText().toString())) {
                folder.findViewById(R.id.image_layout).performClick();
            }
        }
        final ListView list = gallery.findViewById(R.id.list);
        // Two list rows are expected. The pictures are taken from row 1's first child, one cell
        // each, so pictures cannot exceed that row's cells.
        waitFor("the pictures", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        for (int i = 0; i < pictures; i++) {
            row.getChildAt(i).findViewById(R.id.img).performClick();
        }
        gallery.findViewById(R.id.select_next).performClick();
        ActivityController<CollageActivity> collage = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup();
        // Tracked before the wait, so tearDown still closes it if the wait times out.
        collages.add(collage);
        final View cells = collage.get().findViewById(R.id.magazine_layout);
        waitFor("the collage", () -> cells.getVisibility() == View.VISIBLE);
        return collage;
    }

    /** The designs the collage's template bar shows. */
    private static int designs(CollageActivity collage) {
        // The bar is the first child of the edit area, and its own first child holds one view per
        // design.
        MagazineTempletBar bar = (MagazineTempletBar) ((ViewGroup) collage.findViewById(R.id.edit_operation_view)).getChildAt(0);
        return ((ViewGroup) bar.getChildAt(0)).getChildCount();
    }

    /**
     * From the home card: a catalogue tab lists its templates; one downloads from the host and applies to a
     * picture; its collage shows its designs and its save opens the preview, whose share lists the apps; a second
     * template's collage shows its own designs.
     */
    @Test
    public void aTemplateDownloadsAppliesAndItsSavedCollageIsPreviewedAndShared() throws Exception {
        List<StoreOnlineBean> tabs = StickerCatalog.getInstance().getBeans();
        final StoreOnlineBean template = tabs.get(0).getChildModules().get(0);
        TemplateFixtures.serve(server.root, "springfestival1");

        // the home's card 21 opens the template screen
        home.onFunctionClick(new FaceScanBean(21), "HomepageFunCard");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());
        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, opened).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // One pager page per catalogue tab, and the first tab's grid holds one cell per child
        // module.
        assertEquals(tabs.size(), pager.getAdapter().getCount());
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        assertEquals(tabs.get(0).getChildModules().size(), grid.getAdapter().getItemCount());

        Intent gallery = downloadAndApply(screen, grid, template);
        assertEquals(template.getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ActivityController<CollageActivity> collage = collage(gallery, 1);
        // springfestival1's collage shows two designs.
        assertEquals(2, designs(collage.get()));
        collage.get().findViewById(R.id.save).performClick();
        // Saving runs in the background; the wait ends when the preview's intent is started, and
        // the collage is by then finishing.
        waitFor("the preview", () -> shadowOf(collage.get()).peekNextStartedActivity() != null);
        assertTrue(collage.get().isFinishing());
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(collage.get()).getNextStartedActivity()).setup().get();
        collage.pause().stop().destroy();
        final ViewPager pictures = preview.findViewById(R.id.image_view);
        // Four pictures: the three added in setUp plus the saved collage.
        waitFor("the saved collage", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 4);
        preview.findViewById(R.id.share).performClick();
        // Share shows a dialog whose rv_share list holds the apps.
        Dialog apps = ShadowDialog.getLatestDialog();
        assertTrue(apps.isShowing());
        assertNotNull(apps.findViewById(R.id.rv_share));

        // the second tab's first template: three pictures, one design
        StoreOnlineBean second = tabs.get(1).getChildModules().get(0);
        TemplateFixtures.serve(server.root, "travel1", 1);
        pager.setCurrentItem(1);
        // The second tab's fragment exists once the pager has moved to page 1.
        RecyclerView secondGrid = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        assertEquals(1, designs(collage(downloadAndApply(screen, secondGrid, second), 3).get()));
    }

    /** The detail page shows the template; its button downloads it and then applies it in the gallery. */
    @Test
    public void theDetailPageDownloadsAndAppliesItsTemplate() throws Exception {
        final StoreOnlineBean template = StickerCatalog.getInstance().getBeans().get(0).getChildModules().get(0);
        TemplateFixtures.serve(server.root, "springfestival1");

        // Indexes 0, 0 open the same entry read above, as the name check confirms.
        TemplateDetailActivity.start(home, 0, 0, "AllTemplate");
        TemplateDetailActivity screen = Robolectric.buildActivity(TemplateDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor("the page", () -> screen.findViewById(R.id.sticker_name) != null);
        assertEquals(template.getName(), ((TextView) screen.findViewById(R.id.sticker_name)).getText().toString());
        // The indicator reads 1/N, where N is the number of templates across all tabs as
        // countTemplates sums them.
        assertEquals("1/" + countTemplates(), ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());

        screen.findViewById(R.id.iv_category_download).performClick();
        // Waits for both the stored record and the button being visible again before the second
        // click.
        waitFor("the download", () -> MagazineManager.getInstance().isInDatabase(template.getPkgName())
                && screen.findViewById(R.id.iv_category_download).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_category_download).performClick();

        assertOpensTheGalleryFor(screen, template);
    }

    /** A download that fails (the host lacks the file) while the user closes the page ends without a crash. */
    @Test
    public void aFailedDownloadAfterThePageClosesDoesNotCrash() throws Exception {
        final StoreOnlineBean template = StickerCatalog.getInstance().getBeans().get(0).getChildModules().get(0);
        // With the archive gone from the server's folder, the request for it fails.
        new File(server.root, "template/springfestival1/springfestival1.zip").delete();
        TemplateDetailActivity.start(home, 0, 0, "AllTemplate");
        ActivityController<TemplateDetailActivity> screen = Robolectric.buildActivity(TemplateDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitFor("the page", () -> screen.get().findViewById(R.id.sticker_name) != null);

        screen.get().findViewById(R.id.iv_category_download).performClick();
        // Waits until the manager no longer reports the package as downloading, then destroys the
        // page.
        waitFor("the failure", () -> !DownloadManager2.getInstance().isDownloading(template.getPkgName()));
        screen.pause().stop().destroy();
        // Lets posted work run after the page is gone; the failure toast must still appear with
        // the app's string, and no exception reaches the test.
        idle(1100);
        assertEquals(home.getString(R.string.filter_download_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sums the child modules of every catalogue tab.
     */
    private static int countTemplates() {
        int count = 0;
        for (StoreOnlineBean tab : StickerCatalog.getInstance().getBeans()) {
            count += tab.getChildModules().size();
        }
        return count;
    }

    /** The store lists the catalogue's template section as rows of store cells. */
    @Test
    public void theStoreListsTheTemplateSection() throws Exception {
        TemplateStoreActivity.launch(home);
        TemplateStoreActivity store = Robolectric.buildActivity(TemplateStoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final StorePageView page = findPage(store.findViewById(R.id.content), StorePageView.class);
        waitFor("the store page", () -> page.getDatas() != null && page.getDatas().size() > 0);

        int sections = 0;
        // Counts the children of section 401 whose type is 2; there must be at least one.
        for (StoreOnlineBean child : StoreManager2.readCache().findBeanById("401").getChildModules()) {
            if (child.getType() == 2) {
                sections++;
            }
        }
        assertTrue(sections > 0);
        // each section adds its header entry before its rows
        assertTrue(page.getDatas().size() > sections);

        // the first section's "more" lists its templates, whose cells download and apply
        RecyclerView rows = page.findViewById(R.id.list_view);
        layOut(store);
        // The first row's "more" starts StoreMoreActivity, whose cells are the first child of its
        // ModuleSectionView.
        rows.getChildAt(0).findViewById(R.id.title_more).performClick();
        StoreMoreActivity more = Robolectric.buildActivity(StoreMoreActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        RecyclerView cells = (RecyclerView) findPage(more.findViewById(R.id.content), ModuleSectionView.class).getChildAt(0);
        // The first template of section 4011, the one the more page's first cell shows.
        StoreOnlineBean template = StoreManager2.readCache().findBeanById("4011").getChildModules().get(0);
        TemplateFixtures.serve(server.root, "springfestival1");
        downloadAndApply(more, cells, template);
    }

    /** "More" lists every template that takes at least the asked number of pictures. */
    @Test
    public void moreListsTheTemplatesForAPictureCount() throws Exception {
        StoreMoreActivity.launchWithImageCount(home, "401", 1);
        StoreMoreActivity more = Robolectric.buildActivity(StoreMoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ModuleSectionView page = findPage(more.findViewById(R.id.content), ModuleSectionView.class);
        waitFor("the list", () -> page.getDatas().size() > 0);

        // The list has one entry per cached item from getItemsWithMinParam(1), and the title is
        // the string formatted with that same count.
        assertEquals(StoreManager2.readCache().getItemsWithMinParam(1).size(), page.getDatas().size());
        assertEquals(more.getString(R.string.more_store_title_for_template, 1),
                ((TextView) more.findViewById(R.id.filter_store_top_name)).getText().toString());
    }

    /**
     * Returns the first direct child of content that has the given type; it fails when no child
     * has it.
     */
    private static <T> T findPage(View content, Class<T> type) {
        android.view.ViewGroup group = (android.view.ViewGroup) content;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }
}
