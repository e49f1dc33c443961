/*
 * Shows BabyInfoDialog in a plain FragmentActivity and listens on the default EventBus through
 * Receiver, which keeps the last BabyInputBean and the last String posted. The receiver is
 * registered before the dialog is shown and unregistered after each test. Each test clicks the
 * dialog's views and idles the main looper after the clicks so posted events and list updates
 * arrive. It then reads what the receiver caught.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The future-baby input: sex and an ethnicity from the tree, posted on confirm; cancel posts its message. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoDialogTest {

    private FragmentActivity activity;
    private BabyInfoDialog dialog;
    /**
     * JUnit creates a new test instance for each test, so the receiver's fields start null every
     * time.
     */
    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(receiver);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = new BabyInfoDialog();
        // The dialog is shown under a fixed tag, and setUp idles so its view exists before any
        // test reads it.
        dialog.show(activity.getSupportFragmentManager(), "BabyInfoDialog");
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void theChosenSexAndEthnicityCodeArePosted() {
        View root = dialog.getView();
        // Without an ethnicity nothing is posted.
        root.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertNull(receiver.input);

        root.findViewById(R.id.tv_girl).performClick();
        // Picking the top-level row needs an idle so the list can change before the next row is
        // looked up.
        row(root, "Asian").performClick();
        idle();
        row(root, "East Asian").performClick();
        idle();
        root.findViewById(R.id.tv_confirm).performClick();
        idle();

        // The girl button yields sex 1, and the East Asian row yields item id "2".
        assertEquals(1, receiver.input.getBabySex());
        assertEquals("2", receiver.input.getItemId());
    }

    @Test
    public void cancelPostsItsMessage() {
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertEquals("babyInfoInputDialogCancel", receiver.message);
        assertNull(receiver.input);
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so the RecyclerView binds its rows.
     * It returns the first row whose name text matches and throws if none does. A row outside that
     * area would not be bound and so would not be found.
     */
    private static View row(View root, String name) {
        RecyclerView list = root.findViewById(R.id.rv_ethnicity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class Receiver {
        BabyInputBean input;
        String message;

        @Subscribe
        public void onInput(BabyInputBean input) {
            this.input = input;
        }

        @Subscribe
        public void onMessage(String message) {
            this.message = message;
        }
    }
}
