/*
 * Presents a bottom-sheet grid of share targets, four per row, either for a MediaItem through
 * show() or for plain text through showShareDialog(). Each path asks GalleryUtils for app entries,
 * wraps them in ShareImageAdapter.ShareItemData, and attaches a RecyclerItemClickHelper whose
 * listener reads the tapped entry. An entry with no package name swaps in a fuller app list and
 * raises the sheet; other entries pass the media or text to the chosen app, and a print_local
 * entry goes to printLocal. The two paths keep separate list, adapter and payload fields but share
 * bottomSheetDialog, and the listeners read these fields at click time.
 */
package defaultpackage;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享弹框
 *
 */
public class ShareDialog {
    private ShareImageAdapter shareAdapter;
    private Activity activity;

    private BottomSheetDialog bottomSheetDialog;

    private RecyclerView shareList;

    /**
     * Pixel size of the share_imageview_max_width dimension, read once in the constructor.
     */
    private final int maxImageWidth;

    /**
     * Each show() call writes this value. The cancel listener reads it when the sheet is
     * cancelled, so it reflects the latest call.
     */
    private boolean shareFlag = false;
    private ImageView previewImage;
    private GridView gridView;

    /**
     * MediaItem from the latest show(). The media click handler reads its type and path when a tap
     * arrives, not when the sheet was built.
     */
    private MediaItem shareInfo;

    private AlertDialog alertDialog;
    private AppListAdapter sharePanel;

    // Text sharing (showShareDialog): its own list, adapter and the text to send.
    private RecyclerView recyclerView;
    private ShareImageAdapter adapter;
    /**
     * The text click handler reads this at tap time, so a later showShareDialog call changes what
     * the sheet sends.
     */
    private String shareText;

    /**
     * The Activity supplies the resources, layout inflater and context for the dialogs, toasts and
     * GalleryUtils queries.
     */
    public ShareDialog(Activity aactivity) {
        activity = aactivity;
        maxImageWidth = activity.getResources().getDimensionPixelSize(R.dimen.share_imageview_max_width);
    }

    public void show(MediaItem mediaItem, boolean shareFlag) {
        this.shareFlag = shareFlag;

        shareInfo = mediaItem;
        // These two checks on the media type pick the buildShareList arguments and the sheet's
        // starting peek height.
        boolean isPrint = TypeConstants.isTypeUpToThree(mediaItem.type);
        boolean isTypeOne = TypeConstants.isTypeOne(mediaItem.type);
        // When alertDialog is null, a new BottomSheetDialog, RecyclerView reference and adapter
        // are built, replacing whatever these fields held before.
        if (alertDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            // Only cancellation reaches this listener, for example back or a touch outside the
            // sheet. A dismiss() after a successful share does not, so the success flag set there
            // stays true.
            bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppPrefs.setKeyIsShareSuccess(false);
                    // The event goes to EventBus's default bus and carries the shareFlag of the
                    // most recent show() call.
                    EventBus.getDefault().post(new BooleanValue(ShareDialog.this.shareFlag));
                }
            });
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
            shareList = (RecyclerView) view.findViewById(R.id.rv_share);
            shareAdapter = new ShareImageAdapter();
            List<ShareItem> item = new ArrayList<>();
            // The second argument is 1 when isPrint holds and 2 otherwise, and the last is the
            // negation of isTypeOne. A null result leaves the grid empty rather than failing.
            List<ShareItemView.ShareAppInfo> appInfoList = GalleryUtils.buildShareList(activity, isPrint ? 1 : 2, true, !isTypeOne);
            if (appInfoList != null) {
                for (ShareItemView.ShareAppInfo ww : appInfoList) {
                    ShareImageAdapter.ShareItemData shareItemData = new ShareImageAdapter.ShareItemData();
                    shareItemData.setAppInfo(ww);
                    item.add(shareItemData);
                }
            }
            // setItems replaces the adapter's list and calls notifyDataSetChanged itself.
            shareAdapter.setItems(item);
            shareList.setAdapter(shareAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
            shareList.setLayoutManager(gridLayoutManager);
            // This runs after shareList and shareAdapter exist, because the helper captures both.
            // It also runs before the sheet is shown: GenericRecyclerAdapter attaches item click
            // listeners in onCreateViewHolder only when a helper is already set.
            setupItemClick();
            bottomSheetDialog.setContentView(view);
            // BottomSheetBehavior.from needs the dialog's sheet container, which holds the content
            // only after setContentView, so this lookup follows it.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet));
            // The sheet first shows 193 dp when isPrint holds and 120 dp otherwise; tapping a
            // show-more entry later raises it to 375 dp.
            if (isPrint) {
                behavior.setPeekHeight(DensityUtil.dpToPx(activity, 193.0F));
            } else {
                behavior.setPeekHeight(DensityUtil.dpToPx(activity, 120.0F));
            }
            bottomSheetDialog.show();
            // The dialog is also reported to VdsAgent, the same way clicks and toasts are reported
            // in this code.
            VdsAgent.showDialog(bottomSheetDialog);
        } else {
            // Otherwise the existing sheet and shareAdapter are refilled with a freshly built list
            // and shown again.
            List<ShareItem> item = new ArrayList<>();
            List<ShareItemView.ShareAppInfo> appInfoList = GalleryUtils.buildShareList(activity, isPrint ? 1 : 2, true, !isTypeOne);
            if (appInfoList != null) {
                for (ShareItemView.ShareAppInfo ww : appInfoList) {
                    ShareImageAdapter.ShareItemData shareItemData = new ShareImageAdapter.ShareItemData();
                    shareItemData.setAppInfo(ww);
                    item.add(shareItemData);
                }
            }
            shareAdapter.setItems(item);
            shareAdapter.notifyDataSetChanged();
            bottomSheetDialog.show();
            VdsAgent.showDialog(bottomSheetDialog);
        }
    }

    private void prepareShareItem(ShareItemView.ShareAppInfo item) {

    }

    /**
     * Wires taps on the media grid. The listener resolves the tapped ShareItemData and either
     * expands the list, calls printLocal, or shares shareInfo to the chosen app.
     */
    private void setupItemClick() {
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // setClickHelper must come before view holders are created, or item views get no click
        // listener.
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(shareList, shareAdapter);
        shareAdapter.setClickHelper(clickHelper);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView rv, View view, int position, long id) {
                // The position indexes the adapter's current list, which an earlier show-more tap
                // may have replaced with the fuller list.
                ShareItem shareItem = shareAdapter.getItems().get(position);
                if (shareItem instanceof ShareImageAdapter.ShareItemData) {
                    ShareItemView.ShareAppInfo shareAppInfo = ((ShareImageAdapter.ShareItemData) shareItem).getAppInfo();
                    String pkg = shareAppInfo.getPackageName();
                    prepareShareItem(shareAppInfo);
                    shareAppInfo.getActivityName();
                    boolean isPrint = TypeConstants.isTypeUpToThree(shareInfo.type);
                    TypeConstants.isTypeOne(shareInfo.type);
                    // Show more
                    if (pkg == null) {
                        // Collapsed state makes the sheet settle at the new 375 dp peek height, so
                        // the longer list that follows has room.
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                                (bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet)));
                        behavior.setPeekHeight(DensityUtil.dpToPx(activity, 375.0F));
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        List<ShareItem> item = new ArrayList<>();
                        // buildFullShareList takes the same isTypeUpToThree check and replaces the
                        // grid's entries in place; the sheet stays open.
                        List<ShareItemView.ShareAppInfo> appInfoList = GalleryUtils.buildFullShareList(activity,
                                TypeConstants.isTypeUpToThree(shareInfo.type));
                        if (appInfoList != null) {
                            for (ShareItemView.ShareAppInfo ww : appInfoList) {
                                ShareImageAdapter.ShareItemData shareItemData = new ShareImageAdapter.ShareItemData();
                                shareItemData.setAppInfo(ww);
                                item.add(shareItemData);
                            }
                        }
                        shareAdapter.setItems(item);
                        shareAdapter.notifyDataSetChanged();
                        shareList.scrollBy(0, 5);

                    } else {
                        // print_local is a sentinel package name that is checked before
                        // isAppInstalled, so it goes to printLocal without any installed-app
                        // lookup.
                        if (pkg.equals("print_local")) {
                            printLocal();
                        } else {
                            // A package that is not installed and a share call that returns false
                            // both end in the same not_install toast.
                            if (GalleryUtils.isAppInstalled(activity, pkg)) {
                                boolean shareState;

                                // For this one package, the file at shareInfo.path is sent through
                                // shareFileToApp. Every other app gets the whole MediaItem through
                                // shareToApp.
                                if ("com.instagram.android".equals(shareAppInfo.getPackageName())) {
                                    shareState = isPrint ? GalleryUtils.shareFileToApp(activity, shareAppInfo.getPackageName(),
                                            shareAppInfo.getActivityName(), shareInfo.path,
                                            TypeConstants.isTypeUpToThree(shareInfo.type)) : GalleryUtils.shareFileToApp(activity, shareAppInfo.getPackageName(),
                                            shareAppInfo.getActivityName(), shareInfo.path, TypeConstants.isTypeUpToThree(shareInfo.type));
                                } else {
                                    shareState = GalleryUtils.shareToApp(activity, shareAppInfo.getPackageName(),
                                            shareAppInfo.getActivityName(), shareInfo);
                                    // recordShare runs only on the shareToApp route and only when
                                    // isPrint holds.
                                    if (isPrint) {
                                        GalleryUtils.recordShare(shareAppInfo.getPackageName(), shareAppInfo.getActivityName());
                                    }
                                }

                                // On success the sheet is dismissed rather than cancelled, so the
                                // cancel listener does not reset the success flag set just below.
                                if (shareState) {
                                    bottomSheetDialog.dismiss();
                                    // The per-day counter in AppPrefs grows by one for each
                                    // successful share, whatever app was chosen.
                                    AppPrefs.setOperateAppCountPerDay(AppPrefs.getOperateAppCountPerDay() + 1);

                                    AppPrefs.setKeyIsShareSuccess(true);
                                } else {
                                    Toast toast = Toast.makeText(activity,
                                            R.string.not_install, Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }
                            } else {
                                Toast toast = Toast.makeText(activity,
                                        R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                }
            }
        });
    }

    private void printLocal() {

    }

    private void onShareAction(String appCls) {
    }

    /**
     * Text variant of show(). It stores the text in shareText, builds the grid from
     * getShareApps(activity, 3, true, false), and starts the sheet at a 193 dp peek height.
     */
    public void showShareDialog(final String text) {
        this.shareText = text;
        if(alertDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
            adapter = new ShareImageAdapter();
            List<ShareItem> list = new ArrayList<>();
            List<ShareItemView.ShareAppInfo> appInfos = GalleryUtils.getShareApps(activity, 3, true, false);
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
            setItemClickListener();
            bottomSheetDialog.setContentView(view);
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet));
            // This uses DensityUtil.dp2px, not the dpToPx used by show(), for the same kind of
            // dp-to-pixel peek height.
            mBehavior.setPeekHeight(DensityUtil.dp2px(activity, 193.0F));
            bottomSheetDialog.show();
            VdsAgent.showDialog(bottomSheetDialog);
            // The listener is attached after show(). Cancelling clears the is_click_article_share
            // preference and leaves the AppPrefs share-success flag untouched.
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
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
            bottomSheetDialog.show();
            VdsAgent.showDialog(bottomSheetDialog);
        }
    }

    /**
     * Same flow as setupItemClick but for the text grid. A successful share here dismisses the
     * sheet and bumps the daily count, but records no share and sets no success flag.
     */
    private void setItemClickListener() {
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The helper is attached before the sheet is shown, so view holders created afterwards get
        // the click listener.
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        adapter.setClickHelper(helper);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                ShareItem item = adapter.getItems().get(position);
                if (item instanceof ShareImageAdapter.ShareItemData) {
                    ShareItemView.ShareAppInfo appInfo = ((ShareImageAdapter.ShareItemData) item).getAppInfo();
                    final String packageName = appInfo.getPackageName();
                    // Every tapped entry passes through onAppClick before the branch on its
                    // package name.
                    onAppClick(appInfo);
                    if (packageName == null) {
                        // An item without a package name expands the sheet to list all apps
                        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetDialog.getWindow().findViewById(com.ixrotec.base.R.id.design_bottom_sheet));
                        behavior.setPeekHeight(DensityUtil.dp2px(activity, 375.0F));
                        // 4 is BottomSheetBehavior.STATE_COLLAPSED, so the sheet settles at the
                        // new 375 dp peek height.
                        behavior.setState(4);
                        List<ShareItem> list = new ArrayList<>();
                        // The single-argument getShareApps supplies the fuller list that replaces
                        // the grid's entries.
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
                        // The text read here is the most recent shareText, not necessarily the
                        // text given when this listener was attached.
                        boolean success = GalleryUtils.shareToApp(activity, appInfo.getPackageName(),
                                appInfo.getActivityName(), shareText);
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

    private void onAppClick(ShareItemView.ShareAppInfo appInfo) {}

    private void onShareResult(String type) {}
}
