/*
 * Wraps Android runtime permission checks and requests for Activities and support Fragments, and
 * opens system settings pages for this package. Below API 23, checks report granted and the
 * request methods return true without asking. Each request method first calls
 * isPermissionPermanentlyDenied, which records per-permission state in PreferenceStore. A true
 * result sends the user to the app's details settings under SETTINGS_REQUEST_CODE, and the request
 * method returns false.
 */
package defaultpackage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * 权限申请的辅助类
 */

public class PermissionHelper {

    /**
     * Request code callers may pass for permission dialogs; the settings pages opened here report
     * back with SETTINGS_REQUEST_CODE instead.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x03;


    public static final int SETTINGS_REQUEST_CODE = 4008;


    /**
     * Checks against the context from AppContextHolder; the result is true only on API 23 or later
     * when the permission is not granted.
     */
    public static boolean isPermissionMissing(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when there is nothing to ask or the system dialog was requested. It returns
     * false only when the settings page was opened instead; the dialog's answer reaches the
     * Activity's permission result callback with requestCode.
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (null == permissions || permissions.length == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (isPermissionPermanentlyDenied(permissions, activity)) {
                //用户勾选了不再提醒,跳转到设置页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                ToastUtils.show("请允许我们获取存储权限");
                return false;
            }
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return true;
        }
    }

    /**
     * Opens the app details settings without checking any permission state, then shows the same
     * storage toast as requestPermissions.
     */
    public static void openAppSettings(Activity activity) {
        //跳转到设置页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        ToastUtils.show("请允许我们获取存储权限");
    }

    /**
     * Fragment variant: both the dialog result and the settings result return to the Fragment
     * itself, and no toast is shown.
     */
    public static boolean requestPermissionsForFragment(Fragment fragment, int requestCode, String... permissions) {
        if (null == permissions || permissions.length == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (isPermissionPermanentlyDenied(permissions, fragment.getActivity())) {
                //用户勾选了不再提醒,跳转到设置页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
                intent.setData(uri);
                fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                return false;
            }
            fragment.requestPermissions(permissions, requestCode);
            return true;
        }
    }

    /**
     * Same as requestPermissionsForFragment, but returns true without asking when the fragment is
     * null or not attached to an Activity.
     */
    public static boolean requestPermissionsForFragmentArray(Fragment fragment, int requestCode, String[] permissions) {
        if (null == permissions || permissions.length == 0) {
            return true;
        }
        if (fragment == null || fragment.getActivity() == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (isPermissionPermanentlyDenied(permissions, fragment.getActivity())) {
                //用户勾选了不再提醒,跳转到设置页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
                intent.setData(uri);
                fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                return false;
            }
            fragment.requestPermissions(permissions, requestCode);
            return true;
        }
    }


    /**
     * 判断是否用户拒绝了权限并且勾选了不再提醒
     *
     * @param permissions
     * @param activity
     * @return true不再提醒， false默认弹框
     */
    public static boolean isPermissionPermanentlyDenied(String[] permissions, Activity activity) {
        if (null == activity) {
            return false;
        }
        boolean ret = false;
        for (int index = 0; index < permissions.length; index++) {
            // A permission counts only when it is not granted and no rationale is due, which also
            // holds before it was ever requested. The first time, its PreferenceStore flag (keyed
            // by the permission name, default true) is set to false and it is not treated as
            // denied. Later it is, and the loop stops. Example: CAMERA never asked gives false and
            // the dialog shows; after "don't ask again" it gives true.
            if (ContextCompat.checkSelfPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                if (PreferenceStore.getInstance().getBoolean(permissions[index], true)) {
                    PreferenceStore.getInstance().putBoolean(permissions[index], false);
                    ret = false;
                } else {
                    ret = true;
                }
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 系统浮层权限申请处理
     */
    public static void requestOverlayPermissionForFragment(Fragment fragment) {
        // Opens the overlay permission settings page for this package; the result returns to the
        // Fragment with SETTINGS_REQUEST_CODE.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
        fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    /**
     * 系统浮层权限申请处理
     */
    public static void requestOverlayPermission(Activity activity) {
        // Activity version of requestOverlayPermissionForFragment.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    /**
     * True only if WRITE_EXTERNAL_STORAGE is granted and the external storage root lists at least
     * one entry. A null listing, an empty root or any throwable gives false.
     */
    public static boolean canAccessExternalStorage(Context context) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return false;
        }
        try {
            File extDir = Environment.getExternalStorageDirectory();
            String[] files = extDir.list();
            return files != null && files.length > 0;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
