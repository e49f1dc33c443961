/*
 * Checks the daily luck card. On first open, LuckActivity draws a colour index and six numbers,
 * stores them as one underscore-joined string and shows them under a scratch mask. A second open
 * on the same day, once the scratched flag is set, shows the same numbers uncovered. The app
 * context holder and MMKV are initialised before any activity is built.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import defaultpackage.AppContextHolder;
import defaultpackage.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LuckActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void drawsColourAndSixDistinctNumbersAndKeepsThemForTheDay() {
        LuckActivity activity = Robolectric.buildActivity(LuckActivity.class).setup().get();

        String[] saved = AppPrefs.getTodayLuckNumber().split("_");
        // The seven parts are the colour index, then six numbers, for example "3_7_12_0_45_21_33".
        assertEquals(7, saved.length);
        int colorIndex = Integer.parseInt(saved[0]);
        // Indexes 0 to 10 select an entry of luck_color_name, which the colour view must show.
        assertTrue(colorIndex >= 0 && colorIndex <= 10);
        String colour = activity.getResources().getStringArray(R.array.luck_color_name)[colorIndex];
        assertEquals(colour, ((TextView) activity.findViewById(R.id.tv_color_val)).getText().toString());

        Set<Integer> numbers = new HashSet<>();
        for (int i = 1; i < 7; i++) {
            int n = Integer.parseInt(saved[i]);
            assertTrue(n >= 0 && n <= 50);
            numbers.add(n);
        }
        // The set drops duplicates, so a size of 6 proves the six numbers are distinct.
        assertEquals(6, numbers.size());
        String shown = ((TextView) activity.findViewById(R.id.tv_number_val)).getText().toString();
        // The numbers are shown joined by ", " with one trailing space, for example "7, 12, 0, 45,
        // 21, 33 ".
        assertEquals(String.join(", ", Arrays.copyOfRange(saved, 1, 7)) + " ", shown);
        // not scratched yet: the card stays covered and the results hidden
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_view).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.ll_lucky_number).getVisibility());

        // the same day, once scratched: the saved card shows uncovered
        AppPrefs.setTodayLuckNumberScratched(true);
        // The second screen reads the stored card instead of drawing again, so its numbers match
        // the first screen's.
        LuckActivity again = Robolectric.buildActivity(LuckActivity.class).setup().get();
        assertEquals(shown, ((TextView) again.findViewById(R.id.tv_number_val)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.mask_view).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_lucky_number).getVisibility());
    }
}
