/*
 * Checks that ScanListPresenter hands its attached view FaceScanRepository's cards in a fixed
 * order and keeps that same list. Also checks that FunctionUsagePresenter marks a used function
 * both in FaceScanManager and in today's usage flags in AppPrefs. setUp initializes the context
 * holder and MMKV before either presenter reads preferences.
 */
package defaultpackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrotec.scanning.bean.FaceScanBean;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home feature list: FaceScanRepository's sorted cards, handed to the view, and the usage flags. */
@RunWith(RobolectricTestRunner.class)
public class ScanListPresenterTest {

    private List<FaceScanBean> shown;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCardsComeInPositionOrderAndUsedFeaturesAreFlagged() {
        ScanListPresenter presenter = new ScanListPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new FaceScanListContract.FaceScanListView() {
            @Override
            public void showFaceScanItems(List<FaceScanBean> list) {
                shown = list;
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void checkNetwork() {
            }
        });
        // shown is read right after this call with no looper idle, so loadScanList must deliver to
        // the view synchronously.
        presenter.loadScanList();
        int[] ids = new int[shown.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shown.get(i).getItemId();
        }
        assertArrayEquals(new int[] {FaceScanRepository.FUN_FACE_SCORE, FaceScanRepository.FUN_AGE_RECOGNITION,
                FaceScanRepository.FUN_PS, FaceScanRepository.FUN_TEMPLATE}, ids);
        // The presenter keeps the list it showed, so getScanList returns the same cards in the
        // same order.
        assertEquals(shown, presenter.getScanList());

        FunctionUsagePresenter usage = new FunctionUsagePresenter(RuntimeEnvironment.getApplication());
        usage.setFunctionUsed(FaceScanManager.FLAG_BIT_32);
        assertTrue(FaceScanManager.getInstance().hasFlag(FaceScanManager.FLAG_BIT_32));
        // Masking with the flag tests only that bit, so any other usage bits set today do not
        // affect the check.
        assertEquals(FaceScanManager.FLAG_BIT_32, AppPrefs.getFunUsageToday() & FaceScanManager.FLAG_BIT_32);
    }
}
