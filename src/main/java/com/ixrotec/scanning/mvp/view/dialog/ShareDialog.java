/*
 * A bottom-sheet dialog that sends either a bitmap or a video file to the WeChat app, or can be
 * cancelled. One of two static factories packs the payload and an analytics function name into the
 * arguments and shows the fragment. onCreate unpacks them and dismisses at once if there is
 * neither a video path nor a usable bitmap. setupViews styles the window and hides the timeline
 * row. Each click handler sets shareClicked, then launches the share or shows a toast, dismisses
 * and logs, so onDismiss can log a separate event when no button caused the close.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.BaseDialogFragment;
import defaultpackage.GalleryUtils;
import defaultpackage.LogHelper;
import defaultpackage.ToastUtils;
import defaultpackage.WeChatManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareDialog extends BaseDialogFragment {

    private String coverPath;
    private String videoPath;
    /**
     * Image payload, null for video shares; onCreate checks that it has not been recycled before
     * any handler uses it.
     */
    private Bitmap shareBitmap;

    /**
     * Every button handler sets this before it dismisses, and onDismiss reads it to tell a button
     * close from any other close.
     */
    private boolean shareClicked;
    /**
     * Analytics label passed as the functionItem value in every log call; it has no default, so it
     * may be null.
     */
    private String funName;

    /**
     * Image factory: no video key is stored, so videoPath falls back to an empty string and both
     * click handlers take their image branch.
     */
    public static ShareDialog showImageShare(FragmentActivity activity, Bitmap bitmap, String functionName) {
        ShareDialog result = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ex_bitmap", bitmap);
        bundle.putString("ex_fun", functionName);
        result.setArguments(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        result.show(manager, "share");
        // Reports the same show call and tag to the GrowingIO SDK.
        VdsAgent.showDialogFragment(result, manager, "share");
        return result;
    }

    /**
     * Video factory: a non-empty video path makes both click handlers take their video branch; the
     * cover path is stored but only read back into coverPath.
     */
    public static ShareDialog showVideoShare(FragmentActivity activity, String video, String cover, String functionName) {
        ShareDialog result = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ex_video", video);
        bundle.putString("ex_cover", cover);
        bundle.putString("ex_fun", functionName);
        result.setArguments(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        result.show(manager, "share");
        VdsAgent.showDialogFragment(result, manager, "share");
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Empty-string defaults let TextUtils.isEmpty treat a missing video key the same as an
            // empty one.
            videoPath = bundle.getString("ex_video", "");
            coverPath = bundle.getString("ex_cover", "");
            shareBitmap = bundle.getParcelable("ex_bitmap");
            funName = bundle.getString("ex_fun");
        }

        // An image share needs a bitmap that has not been recycled, and a video share needs only a
        // non-empty path; if neither holds, the dialog dismisses before it appears and reports an
        // inner error.
        if (TextUtils.isEmpty(videoPath) && (shareBitmap == null || shareBitmap.isRecycled())) {
            dismissAllowingStateLoss();
            ToastUtils.showToast(R.string.share_failed_inner_error);
        }
    }

    @Override
    public void initViews(View parent) {

    }

    @Override
    public void setupViews(View parent) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        // The window spans the full width, sits at the bottom with a slide animation, and gets a
        // transparent background so only the layout's own background shows.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        wl.windowAnimations = R.style.bottomDialogAnim;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible while the dialog is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        // With this row hidden, onWechatTimelineClick cannot be triggered from these two views
        // while this dialog shows.
        parent.findViewById(R.id.iv_wechat_timeline).setVisibility(View.GONE);
        parent.findViewById(R.id.tv_wechat_timeline).setVisibility(View.GONE);

        LogHelper.log("SharePanelShow", "functionItem", funName);
    }

    @OnClick({R.id.iv_wechat_session, R.id.tv_wechat_session})
    public void onWechatSessionClick() {
        // Set first, so the dismissal below is not logged as a shadow close.
        shareClicked = true;

        // Looks for the WeChat package by name before building an explicit intent for its share
        // activity; if it is missing, only a toast appears.
        if (GalleryUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
            if (TextUtils.isEmpty(videoPath)) {
                // Image branch: the bitmap is written into the MediaStore image collection, which
                // returns a content URI string, or null when the insert fails.
                String insertedPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                        shareBitmap, null, null);
                // On failure this branch dismisses and logs by itself and returns, so the dismiss
                // and log at the end of the method do not run twice.
                if (insertedPath == null) {
                    ToastUtils.showToast(R.string.share_failed_inner_error);
                    dismissAllowingStateLoss();
                    LogHelper.log("SharePanelWeChatFriend", "functionItem", funName);
                    return;
                }
                Uri uri = Uri.parse(insertedPath);

                Intent shareIntent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                shareIntent.setComponent(comp);
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setFlags(268435456);
                // The read grant lets the receiving app open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);
            } else {
                File file = new File(videoPath);
                // Video branch: the file is exposed through a FileProvider whose authority is the
                // package name plus .fileprovider; getUriForFile throws if no such provider covers
                // the file.
                Uri uriForFile = FileProvider.getUriForFile(getContext(),
                        getContext().getApplicationContext().getPackageName() + ".fileprovider", file);

                Intent shareIntent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                shareIntent.setComponent(comp);
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setFlags(268435456);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                startActivity(shareIntent);
            }
        } else {
            ToastUtils.showToast(R.string.wechat_uninstall);
        }
        // Runs after a launch and after the missing-app toast alike.
        dismissAllowingStateLoss();

        LogHelper.log("SharePanelWeChatFriend", "functionItem", funName);
    }

    /**
     * Example: "img" yields "img" followed by the current epoch milliseconds, and null yields just
     * the milliseconds.
     */
    private String appendTimestamp(String message) {
        if (message == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return message + System.currentTimeMillis();
        }
    }

    private static void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @OnClick({R.id.iv_wechat_timeline, R.id.tv_wechat_timeline})
    public void onWechatTimelineClick() {
        shareClicked = true;

        // Unlike the session handler, this checks for WeChat through the SDK api held by
        // WeChatManager. Only the image case shares anything; when a video path is set, the click
        // just dismisses and logs.
        if (WeChatManager.getInstance().getApi().isWXAppInstalled()) {
            if (TextUtils.isEmpty(videoPath)) {
                // 1 is the WeChat moments scene
                WeChatManager.getInstance().shareImage(shareBitmap, 1);
            }
        } else {
            ToastUtils.showToast(R.string.wechat_uninstall);
        }
        dismissAllowingStateLoss();

        LogHelper.log("SharePanelWeChatMoment", "functionItem", funName);
    }

    /**
     * Crops target to a square whose side is its shorter edge, taken from the top-left corner, and
     * returns it as quality-100 JPEG bytes. Example: a 1080x1920 bitmap gives a 1080x1080 square
     * covering rows 0 to 1079. The copy is drawn into an RGB_565 bitmap, so alpha is dropped. When
     * selfRecycle is true, target is recycled right after drawing.
     */
    public static byte[] compressToJpeg(Bitmap target, boolean selfRecycle) {
        // Both sides take the smaller of the width and height.
        int width = target.getHeight() > target.getWidth() ? target.getWidth() : target.getHeight();
        int height = target.getHeight() > target.getWidth() ? target.getWidth() : target.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draws again with the height as both sides when closing the stream fails
        while (true) {
            canvas.drawBitmap(target, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            if (selfRecycle) {
                target.recycle();
            }
            // The bytes are copied out of the stream before close is attempted.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmap.recycle();
            byte[] result = stream.toByteArray();
            try {
                stream.close();
                return result;
            } catch (Exception e) {
                width = target.getHeight();
                height = target.getHeight();
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        // Cancel also sets shareClicked, so it logs SharePanelCancel rather than the shadow event.
        shareClicked = true;
        dismissAllowingStateLoss();

        LogHelper.log("SharePanelCancel", "functionItem", funName);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached for every dismissal, but only closes with no earlier button click log
        // SharePanelShadow.
        if (!shareClicked) {
            LogHelper.log("SharePanelShadow", "functionItem", funName);
        }
    }
}
