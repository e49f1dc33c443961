/*
 * Lays out StorePageView for one section of the template catalogue and checks its flattened
 * entries: a ModuleEntry header, then ModuleBean rows carrying that section's templates. An
 * unknown section shows the error view. setUp has to finish loading the catalogue before any page
 * is built. It starts StandInServer, runs MyApplication.initApp, and waits until StoreManager2's
 * cache holds a store bean.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** The template store's page as it lays out the catalogue: a header per section, then rows of cells. */
@RunWith(RobolectricTestRunner.class)
public class StorePageViewTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        // the app's start (its hosts at the stand-in server) loads the catalogue
        StandInServer.start(Files.createTempDirectory("standin").toFile());
        MyApplication.getInstance().initApp();
        // Advances the main looper's clock by 1.5 s so delayed work posted during start-up gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Then polls for up to 10 s of wall time, idling the looper every 20 ms until the cache is
        // filled. If it never fills, the loop just ends and the tests fail on their own checks.
        long end = System.currentTimeMillis() + 10000;
        while (StoreManager2.readCache().getStoreBean() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A listener that ignores every callback, so clicks, visibility changes and share results have
     * no effect in these tests.
     */
    private static final StoreItemListener NO_CLICKS = new StoreItemListener() {
        @Override
        public void onItemClick(StoreOnlineBean bean, int position) {
        }

        @Override
        public void onItemVisibilityChanged(StoreOnlineBean bean, ImageView imageView, View layoutWrapper, int position) {
        }

        @Override
        public void onItemStateChanged(StoreOnlineBean bean, ImageView actionView, int position, boolean hasGet) {
        }

        @Override
        public void onItemAction(StoreOnlineBean bean, String actionMsg, int position) {
        }

        @Override
        public void onShareResult(String status, String uid, String unlockkey, int time) {
        }

        @Override
        public void onTabSelected(int position) {
        }
    };

    @Test
    public void eachSectionIsAHeaderFollowedByRowsOfItsTemplates() {
        StorePageView page = new StorePageView(activity, NO_CLICKS, null, 6);
        activity.setContentView(page);
        page.setSource("401", 1, true);
        // The idle lets the page fill its entry list from the cached catalogue.
        shadowOf(Looper.getMainLooper()).idle();

        List<ValueHolder> rows = page.getDatas();
        assertTrue(rows.size() > 1);
        assertTrue(rows.get(0) instanceof ModuleEntry);
        StoreOnlineBean section = ((ModuleEntry) rows.get(0)).getBean();
        assertEquals(7, rows.get(0).getLevel());
        ModuleBean firstRow = (ModuleBean) rows.get(1);
        // The first row carries the header's first child module, so rows are built from the
        // section's own children; its sort index starts at 1.
        assertEquals(section.getChildModules().get(0), firstRow.getBean().getChildModules().get(0));
        assertEquals(1, firstRow.getSortIndex());

        // the list binds both kinds of entry
        RecyclerView list = page.findViewById(R.id.list_view);
        // Measuring and laying out at 720 by 1280 makes the RecyclerView bind its visible entries.
        // More than one child means both the header and the row kinds were bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertTrue(list.getChildCount() > 1);
    }

    @Test
    public void anUnknownSectionShowsTheErrorView() {
        StorePageView page = new StorePageView(activity, NO_CLICKS, null, 6);
        activity.setContentView(page);
        // A section id that the cached catalogue does not contain.
        page.setSource("no-such-section", 1, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
    }
}
