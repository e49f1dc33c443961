/*
 * Walks home card 16 from the model grid, through a model's preview, a gallery photo and the
 * matting editor, to a result that is saved and then shared. setUp writes a 300 by 400 PNG into
 * the server's file root and resets the cut_data_time preference. The test waits in turn on the
 * grid adapter, the preview's button, the editor's sticker container with its loading view, the
 * saved list and the share dialog, each through waitUntil.
 */
package com.components;

import static com.components.ReportFlow.clickItem;
import static com.components.ReportFlow.tap;
import static com.components.ReportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.ShareDialog;
import com.ixrotec.scanning.mvp.view.fragment.MattingModelPreviewFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import defaultpackage.CutoutModelsTest;
import defaultpackage.PreferenceStore;
import standin.StandInServer;

/**
 * The cutout (home card 16): the model list from the model host, a model's preview, the
 * photo from the gallery, the person matted and placed on the model's background, then saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = ReportFlow.PHONE)
public class CutoutFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ReportFlow.prepare();
        // The colour 0xFF33AACC has alpha FF, so the model picture is fully opaque; the folder
        // name is kept exactly as written.
        CutoutModelsTest.png(new File(server.root, "filter/cutout/1_推荐/beach_rec.png"), 300, 400, 0xFF33AACC);
        // Every setUp stores 0 here, so each test starts from the same stored time.
        PreferenceStore.getInstance().putLong("cut_data_time", 0);
    }

    @Test
    public void card16MattesThePhotoOntoTheChosenModelAndSavesIt() throws Exception {
        MattingActivity models = ReportFlow.openFunction(16, MattingActivity.class);
        RecyclerView grid = models.findViewById(R.id.recycler_view);
        // The adapter stays null until the grid is filled, so it is checked for null before its
        // count is read.
        waitUntil("the models", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Index 0 is the first model in the grid.
        clickItem(grid, 0);
        MattingModelPreviewFragment preview = preview(models);
        View use = preview.getView().findViewById(R.id.tv_button);
        // The use button becomes visible only once the preview has loaded, so tapping it earlier
        // could miss.
        waitUntil("the preview", () -> use.getVisibility() == View.VISIBLE);
        tap(use);

        TakePhotoActivity camera = ReportFlow.next(models, TakePhotoActivity.class);
        ReportFlow.pickFromGallery(camera, ReportFlow.photo(folder.getRoot(), "me.jpg", true));
        MattingEditActivity editor = ReportFlow.next(camera, MattingEditActivity.class);

        ViewGroup stickers = editor.findViewById(R.id.container_view);
        waitUntil("the matted person on the model", () -> stickers.getChildCount() > 0
                && editor.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
        tap(editor.findViewById(R.id.iv_apply));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.save_layout).getVisibility());
        // After apply, the save layout is shown and the editor must already hold the composed
        // bitmap.
        assertNotNull(editor.getBitmap());
        tap(editor.findViewById(R.id.tv_save));
        // ReportGallery.SAVED is treated as the record of saved images, and the wait ends on its
        // first entry.
        waitUntil("the save", () -> !ReportGallery.SAVED.isEmpty());
        tap(editor.findViewById(R.id.tv_share));
        // instanceof is false for a missing fragment, so a null lookup simply keeps the wait
        // going.
        waitUntil("the share sheet", () -> editor.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialog);
    }

    private static MattingModelPreviewFragment preview(MattingActivity activity) {
        // Idling and then executePendingTransactions commit the fragment added by the grid click,
        // so getFragments lists it; otherwise the search can come up empty.
        ReportFlow.idle(0);
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MattingModelPreviewFragment) {
                return (MattingModelPreviewFragment) fragment;
            }
        }
        throw new AssertionError("no model preview");
    }
}
