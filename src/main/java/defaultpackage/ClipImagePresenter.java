/*
 * Saves an edited image, given as bytes, to a new file, turning it by the rotation ExifParser
 * reports and optionally mirroring it, then hands the file path to the attached view. upload
 * builds an Observable that decodes, transforms and writes on the io scheduler and delivers on the
 * main thread. The subscription is handed to addDisposable. Success calls showUrl on the view,
 * while any failure calls onUploadComplete instead, and both skip the call when no view is
 * attached.
 */
package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

/**
 * 编辑图片保存
 */

public class ClipImagePresenter extends BasePresenter<UploadContract.UploadView> implements UploadContract.UploadModel {

    public ClipImagePresenter(Context context) {
        super(context);
    }


    @Override
    public void upload(final byte[] imageBytes, final boolean mirror) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        try {
                            // The millisecond timestamp gives each save a new name of the form
                            // <millis>_clip.jpg inside SAVE_DIR.
                            String target = StoragePaths.SAVE_DIR + File.separator + System.currentTimeMillis() + "_clip.jpg";

                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            Matrix matrix = new Matrix();
                            matrix.reset();
                            // Rotation in degrees; 0 skips the turn in both branches.
                            int rotation = ExifParser.getRotation(imageBytes);
                            if(mirror){
                                // A scale of -1 on x flips the image left to right; the rotation
                                // is pre-concatenated, so it acts on the pixels before the flip.
                                matrix.setScale(-1.0f, 1.0f);
                                if(rotation != 0){
                                    matrix.preRotate(rotation, 0.5f, 0.5f);
                                }
                            } else {
                                if(rotation != 0){
                                    // Starts at 90, so a nonzero rotation other than 90, 180 or
                                    // 270 is turned by 90 degrees, while the three listed cases
                                    // pass through unchanged.
                                    float r = 90;
                                    switch (rotation){
                                        case 90:
                                            r = 90f;
                                            break;
                                        case 180:
                                            r = 180f;
                                            break;
                                        case 270:
                                            r = 270f;
                                            break;
                                    }
                                    matrix.preRotate(r, 0.5f, 0.5f);
                                }
                            }
                            // Builds a transformed copy of the whole bitmap; true asks for
                            // filtering while it is rotated or flipped.
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            BitmapLoader.save(target, bitmap1);
                            // The transformed copy is recycled once written, since only its path
                            // is passed on.
                            if(bitmap1 != null && !bitmap1.isRecycled()){
                                bitmap1.recycle();
                            }

                            emitter.onNext(target);
                        } catch (Exception e) {
                            // Any exception, e.g. from an undecodable byte array giving a null
                            // bitmap or a failed write, is reported as a new Throwable without the
                            // original cause.
                            emitter.onError(new Throwable());
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(SchedulerProvider.getInstance().io())
                        .observeOn(SchedulerProvider.getInstance().mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String resourcePath) throws Exception {
                                onImageSaved(resourcePath);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onImageSaveError(throwable);
                            }
                        })
        );
    }

    /**
     * Runs on the main thread; the view may have detached while the save ran, hence the null
     * check.
     */
    private void onImageSaved(String resourcePath) throws Exception {
        UploadContract.UploadView view = getView();
        if (view != null) {
            view.showUrl(resourcePath);
        }
    }

    /**
     * The throwable is not passed on; the view only learns that the upload finished.
     */
    private void onImageSaveError(Throwable throwable) throws Exception {
        UploadContract.UploadView view = getView();
        if (view != null) {
            view.onUploadComplete();
        }
    }

}
