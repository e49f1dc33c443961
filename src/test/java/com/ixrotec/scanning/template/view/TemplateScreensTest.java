package com.ixrotec.scanning.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import defaultpackage.AppContextHolder;
import defaultpackage.MagazineManager;
import defaultpackage.ModuleSectionView;
import defaultpackage.StickerCatalog;
import defaultpackage.StoreManager2;
import defaultpackage.StorePageView;
import defaultpackage.TemplateFixtures;
import standin.StandInServer;

/** J7's template screens and J30's template store, started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private StandInServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.start(temp.newFolder("server"));
        TemplateFixtures.uninstallAll();
        StoreManager2.readCache().ensureLoaded();
        waitFor("the catalogue", () -> StoreManager2.readCache().getStoreBean() != null);
        home = Robolectric.buildActivity(Activity.class).setup().get();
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

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static void assertOpensTheGalleryFor(Activity screen, StoreOnlineBean template) {
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(template.getPkgName(), gallery.getStringExtra(GalleryActivity.EXTRA_TEMPLATE_PKG_NAME));
        assertEquals(Integer.parseInt(template.getParam()), gallery.getIntExtra(GalleryActivity.EXTRA_SRC_IMAGE_NUM, -1));
    }

    /** J7 from the home card: a catalogue tab lists its templates; download fetches one from the host, and then it opens the gallery. */
    @Test
    public void aTemplateOfATabDownloadsAndThenOpensTheGallery() throws Exception {
        List<StoreOnlineBean> tabs = StickerCatalog.getInstance().getBeans();
        final StoreOnlineBean template = tabs.get(0).getChildModules().get(0);
        TemplateFixtures.serve(server.root, "springfestival1");

        // the home's card 21 opens the template screen
        org.robolectric.android.controller.ActivityController<com.components.MainActivity> home =
                Robolectric.buildActivity(com.components.MainActivity.class).setup();
        home.get().onFunctionClick(new com.ixrotec.scanning.bean.FaceScanBean(21), "HomepageFunCard");
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());
        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, opened).setup().get();
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(tabs.size(), pager.getAdapter().getCount());
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        assertEquals(tabs.get(0).getChildModules().size(), grid.getAdapter().getItemCount());
        waitFor("the grid", () -> {
            layOut(screen);
            return grid.getChildCount() > 0;
        });
        assertEquals(template.getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.store_download_layout).performClick();
        waitFor("the download", () -> MagazineManager.getInstance().isInDatabase(template.getPkgName()));
        grid.getChildAt(0).findViewById(R.id.store_download_layout).performClick();

        assertOpensTheGalleryFor(screen, template);
    }

    /** J7: the detail page shows the template; its button downloads it and then applies it in the gallery. */
    @Test
    public void theDetailPageDownloadsAndAppliesItsTemplate() throws Exception {
        final StoreOnlineBean template = StickerCatalog.getInstance().getBeans().get(0).getChildModules().get(0);
        TemplateFixtures.serve(server.root, "springfestival1");

        TemplateDetailActivity.start(home, 0, 0, "AllTemplate");
        TemplateDetailActivity screen = Robolectric.buildActivity(TemplateDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor("the page", () -> screen.findViewById(R.id.sticker_name) != null);
        assertEquals(template.getName(), ((TextView) screen.findViewById(R.id.sticker_name)).getText().toString());
        assertEquals("1/" + countTemplates(), ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());

        screen.findViewById(R.id.iv_category_download).performClick();
        waitFor("the download", () -> MagazineManager.getInstance().isInDatabase(template.getPkgName())
                && screen.findViewById(R.id.iv_category_download).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_category_download).performClick();

        assertOpensTheGalleryFor(screen, template);
    }

    private static int countTemplates() {
        int count = 0;
        for (StoreOnlineBean tab : StickerCatalog.getInstance().getBeans()) {
            count += tab.getChildModules().size();
        }
        return count;
    }

    /** J30: the store lists the catalogue's template section as rows of store cells. */
    @Test
    public void theStoreListsTheTemplateSection() throws Exception {
        TemplateStoreActivity.launch(home);
        TemplateStoreActivity store = Robolectric.buildActivity(TemplateStoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final StorePageView page = findPage(store.findViewById(R.id.content), StorePageView.class);
        waitFor("the store page", () -> page.getDatas() != null && page.getDatas().size() > 0);

        int sections = 0;
        for (StoreOnlineBean child : StoreManager2.readCache().findBeanById("401").getChildModules()) {
            if (child.getType() == 2) {
                sections++;
            }
        }
        assertTrue(sections > 0);
        // each section adds its header entry before its rows
        assertTrue(page.getDatas().size() > sections);
    }

    /** J30: "more" lists every template that takes at least the asked number of pictures. */
    @Test
    public void moreListsTheTemplatesForAPictureCount() throws Exception {
        StoreMoreActivity.launchWithImageCount(home, "401", 1);
        StoreMoreActivity more = Robolectric.buildActivity(StoreMoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ModuleSectionView page = findPage(more.findViewById(R.id.content), ModuleSectionView.class);
        waitFor("the list", () -> page.getDatas().size() > 0);

        assertEquals(StoreManager2.readCache().getItemsWithMinParam(1).size(), page.getDatas().size());
        assertEquals(more.getString(R.string.more_store_title_for_template, 1),
                ((TextView) more.findViewById(R.id.filter_store_top_name)).getText().toString());
    }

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
