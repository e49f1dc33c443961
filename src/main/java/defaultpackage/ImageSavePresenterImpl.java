/*
 * Saves the view's current bitmap as a JPEG in the save directory and adds it to the system media
 * store. It remembers the Uri under the view's image key so that isSaved can report it later.
 * saveImage runs the save on an IO thread and reports the outcome with a toast on the main thread.
 * The synchronized map is shared between these two threads.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixrotec.scanning.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class ImageSavePresenterImpl extends BasePresenter<ShareContract.ShareView> implements ShareContract.ShareModel {

    /**
     * Map from image key to saved Uri; it is written on the IO thread in saveBitmap and read on
     * the main thread.
     */
    private Map<String, Uri> savedUris = Collections.synchronizedMap(new HashMap<>());

    public ImageSavePresenterImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isSaved() {
        // True once any save for the current key has produced a Uri; a later edit under the same
        // key still counts as saved.
        String key = getView().getImageKey();
        return savedUris.containsKey(key);
    }

    @Override
    public void saveImage() {
        // The empty string only starts the chain; buildUri ignores it.
        addDisposable(Observable.just("")
                .subscribeOn(SchedulerProvider.getInstance().io())
                .map(input -> buildUri(input))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(uri -> onSaved(uri),
                        e -> onSaveError(e)));
    }

    private Uri buildUri(String input) throws Exception {
        // In RxJava 2, map may not return null, so a null Uri from saveBitmap becomes an error
        // that reaches onSaveError.
        return saveBitmap(getView().getBitmap());
    }

    private void onSaved(Uri uri) throws Exception {
        ShareContract.ShareView view = getView();
        if (view != null) {
            // Success is judged by whether the key is in the map, not by the Uri that was passed
            // in.
            if (savedUris.containsKey(view.getImageKey())) {
                //saved
                ToastUtils.showToast(R.string.image_edit_save_success);
            } else {
                ToastUtils.showToast(R.string.image_edit_save_fail_no_reason);
            }
        }
    }


    private void onSaveError(Throwable e) throws Exception {
        ShareContract.ShareView view = getView();
        if (view != null) {
            ToastUtils.showToast(R.string.image_edit_save_fail_no_reason);
        }
    }


    /**
     * Returns the Uri of the saved JPEG, or null when the bitmap is null or recycled, or when
     * writing or building the Uri fails.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // save bitmap to device
        Uri uri = null;
        boolean result = false;
        File image = null;
        final String appName = "default";
        String photoName = appName;
        try {
            File photoFile = new File(MagazineManager.getSaveDirectory());
            if (!photoFile.exists() || !photoFile.isDirectory()) {
                // The result of mkdirs is not checked; a missing directory shows up as a failed
                // save.
                photoFile.mkdirs();
            }
            // A millisecond timestamp after the app name keeps file names apart between saves.
            photoName = context.getString(R.string.app_name) + System.currentTimeMillis();
            String photoPath = MagazineManager.getSaveDirectory() + File.separator + photoName + ".jpg";
            image = new File(photoPath);
            if (!bitmap.isRecycled()) {
                // A recycled bitmap is skipped, which leaves result false and the Uri null.
                result = BitmapLoader.save(photoPath, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result && image != null) {
            try {
                // compat content provider uri and file uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, AppContextHolder.getPackageName() + ".fileprovider", image);
                } else {
                    uri = Uri.fromFile(image);
                }
                // Adds a separate copy to the media store; an exception here is swallowed and the
                // Uri built above is still returned.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, photoName, "");
            } catch (Exception e) {
            }
        }
        if (uri != null) {
            // Keyed by the view's image key at the time the save finishes, which is what isSaved
            // and onSaved look up.
            savedUris.put(getView().getImageKey(), uri);
        }
        return uri;
    }

}
