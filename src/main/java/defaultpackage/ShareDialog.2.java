package defaultpackage;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that lists share target apps in a 4-column grid and sends shareText to the chosen
 * app. The sheet, list and adapter are kept in fields so the else branch below can reuse them.
 */
public class ShareDialog {
    private Activity activity;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView recyclerView;
    private ShareImageAdapter adapter;
    private String shareText;
    private AlertDialog alertDialog;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void showShareDialog(final String text) {
        // Stored before either branch so that a click on either path shares the text from the
        // latest call.
        this.shareText = text;
        if(alertDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
            adapter = new ShareImageAdapter();
            List<ShareItem> list = new ArrayList<>();
            List<ShareItemView.ShareAppInfo> appInfos = GalleryUtils.getShareApps(activity, 3, true, false);
            // A null app list leaves the grid empty instead of failing.
            if (appInfos != null) {
                for (ShareItemView.ShareAppInfo info : appInfos) {
                    ShareImageAdapter.ShareItemData itemData = new ShareImageAdapter.ShareItemData();
                    itemData.setAppInfo(info);
                    list.add(itemData);
                }
            }
            adapter.setItems(list);
            recyclerView.setAdapter(adapter);
            GridLayoutManager manager = new GridLayoutManager(activity, 4);
            recyclerView.setLayoutManager(manager);
            // Must run after bottomSheetDialog, recyclerView and adapter are assigned, because the
            // listener setup reads all three.
            setItemClickListener();
            bottomSheetDialog.setContentView(view);
            // The bottom-sheet container is looked up only after setContentView, which wraps the
            // content view in it.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet));
            // Collapsed height of 193dp for the short list. The expand item raises it to 375dp.
            mBehavior.setPeekHeight(DensityUtil.dp2px(activity, 193.0F));
            bottomSheetDialog.show();
            // Reports the dialog to the VdsAgent analytics hook right after it is shown. The same
            // pairing follows every show() and toast.show() here.
            VdsAgent.showDialog(bottomSheetDialog);
            // Only a cancel (back or outside tap) clears the "is_click_article_share" flag. A
            // dismiss() after a successful share leaves it unchanged.
            bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PreferenceStore.getInstance().putBoolean("is_click_article_share", false);
                }
            });
        } else {
            List<ShareItem> list = new ArrayList<>();
            List<ShareItemView.ShareAppInfo> appInfos = GalleryUtils.getShareApps(activity, 3, true, false);
            if (appInfos != null) {
                for (ShareItemView.ShareAppInfo info : appInfos) {
                    ShareImageAdapter.ShareItemData itemData = new ShareImageAdapter.ShareItemData();
                    itemData.setAppInfo(info);
                    list.add(itemData);
                }
            }
            // The adapter is already attached, so the new list needs notifyDataSetChanged to
            // redraw.
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
            bottomSheetDialog.show();
            VdsAgent.showDialog(bottomSheetDialog);
        }
    }

    /**
     * Wires grid clicks. Each click either expands to the full app list, shares to the app, or
     * shows a not_install toast.
     */
    private void setItemClickListener() {
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        adapter.setClickHelper(helper);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Position indexes the adapter's current list, which the expand branch below
                // replaces.
                ShareItem item = adapter.getItems().get(position);
                if (item instanceof ShareImageAdapter.ShareItemData) {
                    ShareItemView.ShareAppInfo appInfo = ((ShareImageAdapter.ShareItemData) item).getAppInfo();
                    final String packageName = appInfo.getPackageName();
                    // Runs for every clicked app item, including the expand item, before any
                    // branch is taken.
                    onAppClick(appInfo);
                    if (packageName == null) {
                        // An item without a package name expands the sheet to list all apps
                        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet));
                        behavior.setPeekHeight(DensityUtil.dp2px(activity, 375.0F));
                        // 4 is STATE_COLLAPSED, so the sheet settles at the new 375dp peek height.
                        behavior.setState(4);
                        List<ShareItem> list = new ArrayList<>();
                        // The one-argument overload supplies the full list that replaces the short
                        // one.
                        List<ShareItemView.ShareAppInfo> appInfos = GalleryUtils.getShareApps(activity);
                        if (appInfos != null) {
                            for (ShareItemView.ShareAppInfo info : appInfos) {
                                ShareImageAdapter.ShareItemData itemData = new ShareImageAdapter.ShareItemData();
                                itemData.setAppInfo(info);
                                list.add(itemData);
                            }
                        }
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollBy(0, 5);
                    } else if (GalleryUtils.isAppInstalled(activity, packageName)) {
                        boolean success = GalleryUtils.shareToApp(activity, appInfo.getPackageName(),
                                appInfo.getActivityName(), shareText);
                        // On success the sheet closes and the per-day counter goes up by one, e.g.
                        // 2 becomes 3. A failed share shows the same not_install toast as an app
                        // that is not installed.
                        if (success) {
                            bottomSheetDialog.dismiss();
                            AppPrefs.setOperateAppCountPerDay(AppPrefs.getOperateAppCountPerDay()+1);
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } else {
                        Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
    }

    /**
     * Empty hook, called before each app click is handled.
     */
    private void onAppClick(ShareItemView.ShareAppInfo appInfo) {}

    private void onShareResult(String type) {}
}
