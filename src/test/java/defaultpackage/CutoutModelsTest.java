/*
 * Exercises ModelRepository and CutoutPresenter in three areas: the cutout model list built from
 * image files under the server's filter/cutout folder, the download of a model's background and
 * cover, and the VIP lock lifted by a same-day unlock. setUp initialises the app context and MMKV
 * and starts StandInServer on the temp folder; the first test fills the server's root with files.
 * Asynchronous work is waited for with await, which polls a condition while draining the main
 * looper so that posted callbacks reach the view.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/** The cutout models: the list from the model host, and the VIP lock that only a same-day unlock lifts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutModelsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ModelsView view = new ModelsView();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer.start(folder.getRoot());
    }

    @Test
    public void theModelListIsBuiltFromTheHostAndItsBackgroundDownloads() throws Exception {
        File root = StandInServer.get().root;
        // Three files in two folders. The file ending in _cover does not become a model of its
        // own, so the list below holds exactly two models, and the folder name after its number
        // prefix shows up as the car's summary.
        png(new File(root, "filter/cutout/1_推荐/beach_rec.png"), 300, 400, Color.CYAN);
        png(new File(root, "filter/cutout/2_汽车/vip_car.png"), 200, 100, Color.RED);
        png(new File(root, "filter/cutout/2_汽车/vip_car_cover.png"), 200, 100, Color.TRANSPARENT);
        // Clearing cut_data_time and deleting the cached mattingdata file makes the load start
        // from nothing. The assertion after the load checks that the time has been stored again.
        PreferenceStore.getInstance().putLong("cut_data_time", 0);
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "mattingdata").delete();
        ModelRepository.getInstance().loadModels(RuntimeEnvironment.getApplication(), new File(root, "none"));

        CutoutPresenter presenter = new CutoutPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        // The presenter answers through the view later, either with showModels or with
        // showLoadError; await stops as soon as either has happened.
        presenter.loadCutoutData();
        await(() -> view.models != null || view.failed);

        assertFalse(view.failed);
        assertEquals(2, view.models.size());
        ArticleInfo beach = view.models.get(0);
        assertEquals("beach_rec", beach.getTitle());
        // getContent holds the picture's width and height as "300:400", read from the 300 x 400
        // beach_rec file.
        assertEquals("300:400", beach.getContent());
        assertEquals(1, beach.getCount());
        assertTrue(beach.isFavorite());
        ArticleInfo car = view.models.get(1);
        assertEquals("汽车", car.getSummary());
        assertTrue(car.isPraised());
        assertTrue(PreferenceStore.getInstance().getLong("cut_data_time", 0) > 0);

        // The background and its cover come down from the addresses in the list.
        final boolean[] done = new boolean[2];
        // Each callback sets its own flag, and only onSuccess is overridden. If a download fails
        // its flag stays false, await gives up after about ten seconds, and the isDownloaded check
        // runs regardless.
        ModelRepository.getInstance().downloadBg(car, new DownloadCallback<BgResource>() {
            @Override
            public void onSuccess(BgResource result) {
                done[0] = true;
            }
        });
        ModelRepository.getInstance().downloadCover(car, new DownloadCallback<BgResource>() {
            @Override
            public void onSuccess(BgResource result) {
                done[1] = true;
            }
        });
        await(() -> done[0] && done[1]);
        assertTrue(ModelRepository.getInstance().isDownloaded(car));
    }

    @Test
    public void aVipModelStaysLockedUnlessUnlockedTheSameDay() {
        ModelRepository repository = ModelRepository.getInstance();
        ArticleInfo free = new ArticleInfo();
        free.setTitle("free");
        ArticleInfo vip = new ArticleInfo();
        vip.setTitle("vip");
        vip.setPraised(true);

        // The unlock time is three days old, so loadUnlockedIds keeps no unlock. The praised (VIP)
        // model is then locked, while the model that is not praised is never locked.
        PreferenceStore.getInstance().putLong("sp_unlock_models_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        repository.loadUnlockedIds();
        assertFalse(repository.isModelLocked(free));
        assertTrue(repository.isModelLocked(vip));
        assertFalse(repository.isUnlocked(vip));

        // unlock takes effect at once, without calling loadUnlockedIds again.
        repository.unlock(vip);
        assertFalse(repository.isModelLocked(vip));

        // A record from an earlier day is dropped: the model is locked again.
        PreferenceStore.getInstance().putLong("sp_unlock_models_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        repository.loadUnlockedIds();
        assertTrue(repository.isModelLocked(vip));
    }

    /**
     * Writes a solid-colour PNG of the given size at file, creating its parent folders first.
     */
    public static void png(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper on each round so posted results
     * are delivered. It returns quietly on timeout, which leaves the assertions that follow to
     * report the failure.
     */
    static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records what the presenter hands over: the model list, the failure flag and the matte
     * bitmap. The loading, toast and network callbacks do nothing.
     */
    private static class ModelsView implements ImageSaveContract.ImageSaveView {
        List<ArticleInfo> models;
        boolean failed;
        Bitmap matte;

        @Override
        public void showMatteResult(boolean success, Bitmap bitmap) {
            matte = bitmap;
        }

        @Override
        public void showModels(List<ArticleInfo> list) {
            models = list;
        }

        @Override
        public void showLoadError() {
            failed = true;
        }

        @Override
        public void showToast(String message) {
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
    }
}
