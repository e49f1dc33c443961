/*
 * A dialog that asks for the camera permission through PermissionHelper as soon as its view is
 * built, using request code 4008. It re-checks the permission on every resume and after each
 * permission result. Once the camera is granted it dismisses itself and reports true to the
 * listener; the back key reports false instead. The storage and "all" rows end up hidden because
 * only the camera is counted as needed. Clicking a row issues a fresh request, and
 * onActivityResult clears the pending request state.
 */
package defaultpackage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

import java.util.ArrayList;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup cameraLayout;
    private ViewGroup storageLayout;
    private ViewGroup allLayout;
    private View cameraIcon;
    private View storageIcon;
    private View allText;
    private PermissionListener listener;
    /**
     * The first refresh that finds the camera still missing only clears this flag; later refreshes
     * force rootView back to visible.
     */
    private boolean firstShow = true;
    private String[] pendingPermissions;
    /**
     * Set together with pendingPermissions when a PermissionHelper request call returns false, and
     * cleared in onActivityResult.
     */
    private boolean awaitingResult = false;

    public interface PermissionListener {
        void onResult(boolean granted);
    }

    /**
     * Static, so callers can check the permission without creating the dialog.
     */
    public static boolean hasCameraPermission() {
        return !PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches cannot close the dialog; the back key is handled by the listener below.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so the listener hears false once per press;
                // returning true consumes the key, so the dialog is not cancelled here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    return true; // true为拦截，fasle不拦截
                } else {
                    return false;
                }
            }
        });


        // initViews must run before the first refreshPermissionState, which uses cameraIcon and
        // storageIcon.
        rootView = inflater.inflate(R.layout.dialog_req_camera_permission, container);
        initViews(rootView);
        requestCameraPermission();

        return rootView;
    }

    private void initViews(View v) {
        cameraLayout = v.findViewById(R.id.rl_camera);
        storageLayout = v.findViewById(R.id.rl_storage);
        allLayout = v.findViewById(R.id.rl_all);
        cameraIcon = cameraLayout.findViewById(R.id.iv_req_camera);
        storageIcon = storageLayout.findViewById(R.id.iv_req_storage);
        allText = v.findViewById(R.id.tv_req_all);

        // Only the camera is counted, so the value is 0 or 1.
        int neededPermission = 0;
        if (PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA)) {
            neededPermission++;
        }

        //需要的据限权限数量
        TextView tv = v.findViewById(R.id.tv_content);
        // With the camera missing (1), the camera-only text is used; with it granted (0), the
        // combined text is used, with app_name filling the format argument.
        tv.setText(String.format(getString(neededPermission == 1
                ? R.string.permission_camera_dialog_content
                : R.string.permission_camera_storage_dialog_content), getString(R.string.app_name)));

        // With 0 needed, both rows are hidden.
        if (neededPermission == 1) {
            // 如果只需要一个权限，显示申请权限文案下只显示相机，不显示存储
            cameraLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.GONE);
        } else {
            // 不需要相机权限
            cameraLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.GONE);
        }

        cameraLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);

        //需要的据限权限数量不超过一个的时候，隐藏全部权限按钮
        if (neededPermission + 0 + 0 <= 1) {
            allLayout.setVisibility(View.GONE);
        }
    }

    //请求相机权限
    private void requestCameraPermission() {
        boolean needCameraGranted = PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA);
        ArrayList<String> needRequestGrantedArray = new ArrayList<>();
        if (needCameraGranted) {
            needRequestGrantedArray.add(Manifest.permission.CAMERA);
        }
        // When the camera is already granted, the array is empty but is still passed to the
        // helper.
        String[] permissionArray = needRequestGrantedArray.toArray(new String[0]);
        if (PermissionHelper.requestPermissionsForFragmentArray(this, 4008, permissionArray)
                == false) {
            awaitingResult = true;
            pendingPermissions = permissionArray;
        }
    }

    /**
     * 请求相机权限后的回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is re-read from PermissionHelper rather than from grantResults.
        if (requestCode == 4008) {
            refreshPermissionState();
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after a system prompt or settings screen re-checks the permission.
        refreshPermissionState();
    }

    /**
     * 刷新权限状态
     */
    private void refreshPermissionState() {
        boolean needCameraGranted = PermissionHelper.isPermissionMissing(Manifest.permission.CAMERA);
        if (needCameraGranted == false) {
            // Dismissal is skipped once state is saved, but the listener still gets true; this
            // path runs from both onResume and the result callback, so a listener can see true
            // more than once.
            if (isStateSaved() == false) {
                // 只有相机权限的时候，只需要检查相机权限
                dismissAllowingStateLoss();
            }
            if (listener != null) {
                // 相机权限已获取，回调
                listener.onResult(true);
            }
        } else {
            if (firstShow == false) {
                // 非首次显示时，确保对话框内容可见
                if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }
            } else {
                firstShow = false;
            }

            //只有相机权限未获取的情况下
            cameraIcon.setSelected(!needCameraGranted);
            storageIcon.setSelected(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent's click hook runs before the click is handled.
        VdsAgent.onClick(this, v);
        boolean doAll = false;
        String permission = null;
        // Ids not listed leave doAll false and permission null, so nothing is requested.
        switch (v.getId()) {
            case R.id.rl_all:
                //申请所有权限
                doAll = true;
                break;
            case R.id.rl_camera:
                permission = Manifest.permission.CAMERA;
                break;
            case R.id.rl_storage:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
        }

        // The "all" row reruns the camera-only request.
        if (doAll) {
            //申请所有权限
            requestCameraPermission();
        }

        if (TextUtils.isEmpty(permission) == false) {
            // The request is made only if still missing; awaitingResult becomes true exactly when
            // the helper returns false, and pendingPermissions is replaced either way.
            if (PermissionHelper.isPermissionMissing(permission)) {
                awaitingResult = PermissionHelper.requestPermissionsForFragment(
                        this, 4008, permission) == false;
                pendingPermissions = new String[]{permission};
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // awaitingResult is only set true in the same step that sets pendingPermissions, so the
        // array is present here.
        if (requestCode == 4008 && awaitingResult == true) {
            for (int i = 0; i < pendingPermissions.length; i++) {
                PermissionHelper.isPermissionMissing(pendingPermissions[i]);
            }
            pendingPermissions = null;
            awaitingResult = false;
        }
    }

    /**
     * Receives false on a back-key press and true each time the camera is found granted.
     */
    public void setDismissCallback(PermissionListener l) {
        this.listener = l;
    }
}
