/*
 * Lets the user pick a photo from the gallery page or, unless that is turned off, from a model
 * page. It saves the chosen bitmap to a file and returns the file's path as the activity result.
 * The start methods pass flags as extras, and initViews copies them into fields that
 * handlePickedImage, onBackClick and onTakePhoto later read. When the screen is opened from the
 * homepage, it also launches the next screen itself for the Filter and PS flows. A stored
 * preference flag decides whether leaving first asks the user to try the model page; the flag is
 * cleared once the dialog is shown, once the model page is visited or once a photo is picked.
 */
package com.components;

import defaultpackage.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.dialog.UnlockFunTextDialog;
import com.ixrotec.scanning.mvp.view.fragment.GallerySelectFragment;
import com.ixrotec.scanning.mvp.view.fragment.ModelSelectFragment;

import defaultpackage.LogHelper;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapUtils;
import defaultpackage.StoragePaths;
import defaultpackage.ToastUtils;
import defaultpackage.BitmapLoader;
import defaultpackage.AppPrefs;
import defaultpackage.FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;

    /**
     * Pager pages in order: index 0 is the gallery, and index 1 is the model page, which exists
     * only when notSupportModel is false.
     */
    private List<BaseNetFragment> fragments;
    /**
     * Always holds two titles, but the adapter counts pages from fragments, so with a single
     * fragment the second title goes unused.
     */
    private List<String> titles;

    /**
     * EXTRA_PATH_KEY and EXTRA_IS_MODEL_KEY name the result extras set in handlePickedImage; the
     * other keys are launch extras.
     */
    public static String EXTRA_UNLOCK_FUN_KEY = "EXTRA_UNLOCK_FUN";
    public static String EXTRA_FROM_KEY = "EXTRA_FROM";
    public static String EXTRA_PATH_KEY = "EXTRA_PATH";
    public static String EXTRA_INDEX_KEY = "EXTRA_INDEX";
    public static String EXTRA_STATISTIC_FUN_KEY = "EXTRA_STATISTIC_FUN";
    public static String EXTRA_FROM_HOMEPAGE_KEY = "EXTRA_FROM_HOMEPAGE";
    public static String EXTRA_IS_MODEL_KEY = "EXTRA_IS_MODEL";

    private boolean notSupportModel;
    private String statisticFun;
    private String from;
    private boolean unlockFun;
    /**
     * Used only in the PS flow, for MattingEditActivity and TakePhotoActivity; it is 0 when no
     * index was passed.
     */
    private int index;

    /**
     * This start sets no origin, unlock, homepage or index extras, so initViews reads null, false,
     * false and 0.
     */
    public static void start(Activity activity, int requestCode, boolean notSupportModel, @Nullable String statisticFun) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        // This literal key must match the one initViews reads.
        intent.putExtra("extra_not_support_model", notSupportModel);
        intent.putExtra(EXTRA_STATISTIC_FUN_KEY, statisticFun);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithFrom(Activity activity, int requestCode, boolean notSupportModel, @Nullable String statisticFun,String from,boolean unlockMagic, boolean fromHomepage) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("extra_not_support_model", notSupportModel);
        intent.putExtra(EXTRA_STATISTIC_FUN_KEY, statisticFun);
        intent.putExtra(EXTRA_FROM_KEY, from);
        intent.putExtra(EXTRA_UNLOCK_FUN_KEY, unlockMagic);
        intent.putExtra(EXTRA_FROM_HOMEPAGE_KEY, fromHomepage);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithIndex(Activity activity, int requestCode, boolean notSupportModel, @Nullable String statisticFun, @Nullable String from, boolean unlockMagic, boolean fromHomepage, int index) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("extra_not_support_model", notSupportModel);
        intent.putExtra(EXTRA_STATISTIC_FUN_KEY, statisticFun);
        intent.putExtra(EXTRA_FROM_KEY, from);
        intent.putExtra(EXTRA_UNLOCK_FUN_KEY, unlockMagic);
        intent.putExtra(EXTRA_FROM_HOMEPAGE_KEY, fromHomepage);
        intent.putExtra(EXTRA_INDEX_KEY, index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();

    }

    @Override
    public void initViews() {
        // The take-photo entry appears only for homepage launches.
        if(getIntent().getBooleanExtra(EXTRA_FROM_HOMEPAGE_KEY,false)){
            findViewById(R.id.ll_take_photo).setVisibility(View.VISIBLE);
        }
        statisticFun=getIntent().getStringExtra(EXTRA_STATISTIC_FUN_KEY);
        from=getIntent().getStringExtra(EXTRA_FROM_KEY);
        unlockFun=getIntent().getBooleanExtra(EXTRA_UNLOCK_FUN_KEY,false);
        index=getIntent().getIntExtra(EXTRA_INDEX_KEY,0);

        mTvTitle.setText(R.string.select_photo);
        notSupportModel = getIntent().getBooleanExtra("extra_not_support_model", false);
        titles = new ArrayList<>();
        titles.add(getString(R.string.my_gallery));
        titles.add(getString(R.string.model_photo));

        fragments = new ArrayList<>();
        fragments.add(GallerySelectFragment.newInstance());

        // Without model support only the gallery page exists and the tab strip is hidden, so the
        // pager has a single page.
        if (notSupportModel) {
            findViewById(R.id.rl_tab).setVisibility(View.GONE);
            findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
        } else {
            fragments.add(ModelSelectFragment.newInstance());
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Visiting the model page counts as seeing it, so onBackClick will not show its
                // dialog afterwards.
                if (position == 1 && AppPrefs.isShowPsrd()) {
                    AppPrefs.clearShowPsrd();
                }
                if (position == 0){
                    LogHelper.log("CommonAlbumMyShow","functionItem",statisticFun);
                } else if (position == 1){
                    LogHelper.log("CommonAlbumModelShow","functionItem",statisticFun);
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        // The gallery page shows first, so its show event is logged here; onPageSelected logs
        // later switches.
        LogHelper.log("CommonAlbumShow","functionItem",statisticFun);
        LogHelper.log("CommonAlbumMyShow","functionItem",statisticFun);
        // statisticFun may be null here, so equals is called on the constant. handlePickedImage
        // and onTakePhoto call equals on statisticFun and need it non-null.
        if("Filter".equals(statisticFun)){
            LogHelper.log("FilterChoosePhoto","FunctionEntrance",from);
        } else {
            if("PS".equals(statisticFun)){
                LogHelper.log("PSChoosePhoto","FunctionEntrance",from);
            }
        }
    }

    /**
     * A modelIndex of 0 or less marks a gallery pick, and a positive one marks a model pick. The
     * index picks the output name and sets EXTRA_IS_MODEL. The path goes back with RESULT_OK, and
     * for homepage launches the next screen starts before this one finishes. An IOException shows
     * a toast and goes through onBackClick.
     */
    public void handlePickedImage(@Nullable Uri pickedImage, int modelIndex, int clothIndex) {
        try {
            // Model picks, and gallery picks with no file path, save this full bitmap unchanged.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), pickedImage);
            String path = "";
            if (modelIndex <= 0) {
                path = BitmapUtils.getPathFromUri(this, pickedImage);
                // For gallery picks with a known file path, the full bitmap is replaced by one
                // decoded from that path and then rotated by its EXIF value.
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapLoader.decodeFile(path, 400, 1500);
                    int orientation = BitmapUtils.readExifRotation(path);
                    if (orientation != 0) {
                        bitmap = BitmapUtils.rotateBitmap(bitmap, orientation);
                    }
                }
            }
            // Gallery picks get a file in the photo folder named by the current millisecond time;
            // model picks get the name FileNameGenerator derives from the index.
            String tmpPath = modelIndex <= 0
                    ? StoragePaths.PHOTO_DIR + File.separator + System.currentTimeMillis() + ".jpg"
                    : FileNameGenerator.generateName(modelIndex);

            BitmapLoader.saveBitmap(tmpPath, bitmap);

            // Picking any photo also counts as having seen the model page.
            AppPrefs.clearShowPsrd();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATH_KEY, tmpPath);
            intent.putExtra(EXTRA_IS_MODEL_KEY, modelIndex > 0);
            setResult(RESULT_OK, intent);
            if (modelIndex > 0){
                // clothIndex is logged one-based, so 0 is logged as "1".
                LogHelper.log("CommonAlbumModelChoosePhoto","functionItem",statisticFun,"PSItem",(clothIndex+1)+"");
            }else{
                LogHelper.log("CommonAlbumMyChoosePhoto","functionItem",statisticFun);
            }
            // Only homepage launches start a next screen here. A statisticFun other than Filter or
            // PS starts nothing, and other callers just read the result.
            if(getIntent().getBooleanExtra(EXTRA_FROM_HOMEPAGE_KEY,false)){
                if(statisticFun.equals("Filter")){
                    AiCartoonReportActivity.startWithStatistics(this,tmpPath,from,"Filter",unlockFun);
                    LogHelper.log("FilterChoosePhotoChoosePhoto","FunctionEntrance",from);
                } else {
                    if(statisticFun.equals("PS")){
                        MattingEditActivity.startWithPath(this,tmpPath,index,from,unlockFun);
                        LogHelper.log("PSChoosePhotoChoosePhoto","FunctionEntrance",from);
                    }
                }
            }
            // Finishing after setResult delivers the path to the caller.
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("获取图片失败");
            onBackClick();
        }
    }


    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Closes with RESULT_CANCELED when the model page is off or the dialog was already used.
     * Otherwise it shows the dialog and clears the flag, so a second back press closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onBackClick() {
        if (notSupportModel || !AppPrefs.isShowPsrd()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            UnlockFunTextDialog.showWithButtons(this, R.string.photo_select_dialog_title,
                    R.string.photo_select_dialog_yes, R.string.back, this::onDialogConfirm, this::onDialogCancel);
            AppPrefs.clearShowPsrd();
            LogHelper.log("CommonAlbumModelPopupShow","functionItem",statisticFun);
        }
    }

    /**
     * Confirming switches to the model page at index 1 and keeps the screen open; onPageSelected
     * then logs and clears the flag for that page.
     */
    private void onDialogConfirm(View view) {
        VdsAgent.lambdaOnClick(view);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1, true);
        }
        LogHelper.log("CommonAlbumModelPopupConfirm","functionItem",statisticFun);
    }

    private void onDialogCancel(View view) {
        VdsAgent.lambdaOnClick(view);
        LogHelper.log("CommonAlbumModelPopupCancel","functionItem",statisticFun);
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.ll_take_photo)
    public void onTakePhoto(){
        if(statisticFun.equals("Filter")){
            TakePhotoActivity.startWithLock(this,"ACTION_AI_CARTOON",from,unlockFun);
            LogHelper.log("FilterChoosePhotoTakePhoto","FunctionEntrance",from);
        }else{
            if(statisticFun.equals("PS")){
                TakePhotoActivity.startMatting(this,index,from,unlockFun,false);
                LogHelper.log("PSChoosePhotoTakePhoto","FunctionEntrance",from);
            }
        }
        finish();
    }
}
