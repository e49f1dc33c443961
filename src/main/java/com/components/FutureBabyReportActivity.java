/*
 * Shows a predicted baby picture for a couple and lets the user switch between boy and girl
 * results, save the composed report or share it. initViews reads the scan's images and inflates
 * either a two-parent layout or a one-group-photo layout. It then selects girl, which asks the
 * inherited handleImagePath to process the first image. Each onCommonFaceReady callback either
 * passes the second parent image on or calls the presenter's startBabyPrediction. showBabyResult
 * stores each returned result per sex in resultsBySex, and backToMain draws the stored picture for
 * the currently selected sex, or a blurred placeholder.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.bumptech.glide.request.RequestOptions;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;
import com.ixrotec.scanning.bean.face.BabyInputBean;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.AppContextHolder;
import defaultpackage.BabyPredictContract;
import defaultpackage.BasePresenter;
import defaultpackage.CircleTransform;
import defaultpackage.CoupleFacePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.FastBlur;
import defaultpackage.LogHelper;
import defaultpackage.BlurUtils;

import java.util.List;

public class FutureBabyReportActivity extends BaseReportActivity<BabyPredictResultBean>
    implements BabyPredictContract.BabyPredictView {

  @BindView(R.id.cl_content)
  View mContentView;

  @BindView(R.id.iv_loading)
  View mLoadingView;

  @BindView(R.id.tv_save)
  TextView tvSave;

  @BindView(R.id.tv_share)
  TextView tvShare;

  @BindView(R.id.tv_baby)
  TextView mTvTitle;

  @BindView(R.id.view_bg_boy)
  View bgBoy;

  @BindView(R.id.view_bg_girl)
  View bgGirl;

  @BindView(R.id.root_view)
  View mRootView;

  /**
   * Set from whichever stub initViews inflates, not by view binding; it stays null when the scan's
   * image list is null or has neither one nor two entries.
   */
  ImageView babyImage;

  ReportMaskLayout maskLayout;

  /**
   * Placeholder drawables; only the third entry is used, both as the mask's blurred background and
   * as the baby image before a result exists.
   */
  private static final int[] blurResIds = new int[]{
      R.drawable.blur_baby1,
      R.drawable.blur_baby2,
      R.drawable.blur_baby3
  };

  private CoupleFacePresenter facePresenter;

  private BabyInputBean babyInput;
  /**
   * Results keyed by the sex set on babyInput: 0 is written by the boy tab and 1 by the girl tab.
   */
  private SparseArray<BabyPredictResultBean> resultsBySex;
  /**
   * Counts face callbacks and is never reset, so it decides whether the second parent image still
   * needs processing.
   */
  private int resultLoadCount;
  private String secondImagePath;
  private String firstImagePath;
  private boolean isGroupPhoto;

  @Override
  public int getLayoutId() {
    return R.layout.activity_report_future_baby;
  }

  /**
   * Packs every argument as an extra; of these, only extra_babyinput is read back in this class,
   * in initViews.
   */
  public static void start(Context context, BabyPredictResultBean entity,
      ScanInfo scanInfo, BabyInputBean input, String from, String prefix, boolean lockFunction) {
    Intent intent = new Intent(context, FutureBabyReportActivity.class);
    intent.putExtra("EXTRA_KEY_RESULT", entity);
    intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
    intent.putExtra("extra_babyinput", input);
    intent.putExtra("EXTRA_FROM", from);
    intent.putExtra("EXTRA_STATISTIC_PREFIX", prefix);
    intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
    context.startActivity(intent);
  }


  @Override
  public void createPresenters(List<BasePresenter> delegates) {
    super.createPresenters(delegates);
    // Kept in a field so onCommonFaceReady can start the prediction, and added to delegates next
    // to the inherited presenters.
    facePresenter = new CoupleFacePresenter(this, false);
    delegates.add(facePresenter);
  }

  @Override
  public void initViews() {
    super.initViews();

    // A missing extra falls back to an empty bean. The next three setters overwrite ethnicity,
    // item id and sex whatever was passed, and sex 1 matches the girl tab selected at the end of
    // this method.
    babyInput = (BabyInputBean) getIntent().getSerializableExtra("extra_babyinput");
    if (babyInput == null) {
      babyInput = new BabyInputBean();
    }

    babyInput.setBabyEthnicity("East Asian");
    babyInput.setItemId("2");
    babyInput.setBabySex(1);
    resultsBySex = new SparseArray<>();

    List<String> imgList = scanInfo.getImgList();
    boolean isValidImage = imgList != null;
    if (isValidImage) {
      // Two images are separate father and mother photos, decoded straight from their file paths;
      // both paths are kept for the two-step face loading.
      if (imgList.size() == 2) {
        isGroupPhoto = false;
        View inflated = ((ViewStub) findViewById(R.id.stub_single)).inflate();
        babyImage = inflated.findViewById(R.id.iv_baby);
        maskLayout = inflated.findViewById(R.id.layout_mask);
        ImageView father = inflated.findViewById(R.id.iv_father);
        ImageView mother = inflated.findViewById(R.id.iv_mom);
        firstImagePath = imgList.get(0);
        secondImagePath = imgList.get(1);
        Bitmap fatherBitmap = BitmapFactory.decodeFile(firstImagePath);
        Bitmap momBitmap = BitmapFactory.decodeFile(secondImagePath);
        father.setImageBitmap(fatherBitmap);
        mother.setImageBitmap(momBitmap);
      } else if (imgList.size() == 1) {
        // One image is treated as a single group photo holding both parents.
        isGroupPhoto = true;
        View inflated = ((ViewStub) findViewById(R.id.stub_group)).inflate();
        babyImage = inflated.findViewById(R.id.iv_baby);
        maskLayout = inflated.findViewById(R.id.layout_mask);
        ImageView parentImage = inflated.findViewById(R.id.iv_parent);
        firstImagePath = imgList.get(0);
        Bitmap parentBitmap = BitmapFactory.decodeFile(firstImagePath);
        int cornerRadius = DensityUtil.dpToPx(17.0F);
        GlideApp.with(this)
            .load(parentBitmap)
            .apply(RequestOptions.bitmapTransform(new CircleTransform(cornerRadius)))
            .into(parentImage);

        // An inSampleSize of 8 decodes at one eighth of the width and height, so a 4000x3000 photo
        // becomes 500x375 before the radius-25 blur, keeping the blur cheap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap sampledBitmap = BitmapFactory.decodeFile(firstImagePath, options);

        Bitmap blurBitmap;
        // RenderScript blur is used from API 18 (JELLY_BEAN_MR2) onwards; older devices use
        // FastBlur with the same radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          blurBitmap = BlurUtils.blurWithRenderScript(AppContextHolder.get(), sampledBitmap, 25);
        } else {
          blurBitmap = FastBlur.blur(sampledBitmap, 25, true);
        }

        // If blurring returns null, the blurred parent view is left untouched.
        if (blurBitmap != null) {
          ImageView parentMask = inflated.findViewById(R.id.iv_parent_blur);
          parentMask.setImageBitmap(blurBitmap);
        }
      }
    }


    // The watch-ad button only reports the click to the VdsAgent tracking hook through
    // handleWatchAd.
    maskLayout.setWatchAdBtnOnClickListener(v -> {
      handleWatchAd(v);
    });
    maskLayout.setStatsInfo(from, getStatisticPrefix());
    // The mask shows the third placeholder, blurred with a 12dp value converted to pixels.
    Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), blurResIds[2]);
    maskLayout.blurBitmap(blurBitmap, DensityUtil.dpToPx(12.0F));

    // Logged as Together for a group photo and Single for two separate photos.
    LogHelper
        .log("BabyResult", "FunctionEntrance", from, "PSItem", isGroupPhoto ? "Together" : "Single");
    // Selecting girl here starts the first load, since no result is stored yet.
    onGirlClick();
  }

  @Override
  public void clearResult() {

  }

  /**
   * A stored boy result is shown at once. Otherwise a load starts from the first image, unless the
   * girl result is locked (isLocked), in which case the mask covers the image.
   */
  @OnClick(R.id.container_boy)
  public void onBoyClick() {
    // Sex must be set before any load, because startBabyPrediction later receives this same
    // babyInput.
    babyInput.setBabySex(0);
    mTvTitle.setText(R.string.baby_title_boy);
    bgBoy.setBackgroundResource(R.drawable.bg_baby_sex_sel);
    bgGirl.setBackgroundResource(R.drawable.bg_baby_sex_nor);
    BabyPredictResultBean result = resultsBySex.get(0);
    if (result == null) {
      if (isLocked(1)) {
        setViewVisible(maskLayout, true);
      } else {
        setViewVisible(maskLayout, false);
        hideLoading();
        // start loading
        handleImagePath(firstImagePath);
      }
    } else {
      setViewVisible(maskLayout, false);
      backToMain();
    }
  }

  /**
   * Mirrors onBoyClick for sex 1: a stored girl result is shown at once, otherwise the mask is
   * shown if isLocked(0) holds, else a load starts from the first image.
   */
  @OnClick(R.id.container_girl)
  public void onGirlClick() {
    babyInput.setBabySex(1);
    mTvTitle.setText(R.string.baby_title_girl);
    bgGirl.setBackgroundResource(R.drawable.bg_baby_sex_sel);
    bgBoy.setBackgroundResource(R.drawable.bg_baby_sex_nor);
    BabyPredictResultBean result = resultsBySex.get(1);
    if (result == null) {
      if (isLocked(0)) {
        setViewVisible(maskLayout, true);
      } else {
        hideLoading();
        setViewVisible(maskLayout, false);
        handleImagePath(firstImagePath);
      }
    } else {
      setViewVisible(maskLayout, false);
      backToMain();
    }
  }

  @OnClick(R.id.tv_save)
  public void onSaveClick() {
    // save image
    saveImage();
  }

  @OnClick(R.id.tv_share)
  public void onShareClick() {
    shareResult();
  }

  public void backToMain() {
    // Reads the result for the currently selected sex, so a result for the other sex stays stored
    // but is not drawn until that tab is chosen.
    BabyPredictResultBean result = resultsBySex.get(babyInput.getBabySex());
    if (result != null && !TextUtils.isEmpty(result.picFilePath)) {
      Bitmap bitmap = BitmapFactory.decodeFile(result.picFilePath);
      babyImage.setImageBitmap(bitmap);
    } else {
      // Falls back to the placeholder when there is no result or its picture path is empty.
      babyImage.setImageResource(blurResIds[2]);
    }
  }

  @Override
  protected void onCommonFaceReady(CommonFaceBean result) {
    super.onCommonFaceReady(result);
    // With two photos, the first callback (count 1) sends the second image to handleImagePath and
    // the second (count 2) starts the prediction. With a group photo, count 1 already starts it.
    // Because the counter never resets, every later callback, at count 3 or more, starts the
    // prediction directly.
    resultLoadCount++;
    if (!isGroupPhoto && resultLoadCount == 1) {
      handleImagePath(secondImagePath);
    } else {
      facePresenter.startBabyPrediction(babyInput);
    }
  }

  @Override
  public void hideLoading() {
    setLoadingVisible(true);
  }

  @Override
  public void showLoading() {
    setLoadingVisible(false);
  }

  /**
   * Sets the inherited busy flag to the given value and shows or removes mLoadingView; the null
   * checks cover calls made while the view is not bound.
   */
  private void setLoadingVisible(boolean visible) {
    busy = visible;

    if (visible && mLoadingView != null) {
      mLoadingView.setVisibility(View.VISIBLE);
    } else if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
    }
  }

  /**
   * Renders mContentView on a white background for the saved image, then restores the original
   * background drawable.
   */
  @Override
  protected Bitmap getResultBitmap() {
    Drawable viewDrawable = mContentView.getBackground();
    Bitmap b = null;
    if (null != mContentView) {
      mContentView.setBackgroundColor(Color.WHITE);
      mContentView.setDrawingCacheEnabled(true);
      mContentView.buildDrawingCache();
      Bitmap cacheBitmap = mContentView.getDrawingCache();
      if (cacheBitmap == null) {
        // the drawing cache is unavailable, draw the view manually
        b = Bitmap.createBitmap(mContentView.getWidth(), mContentView.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvasView = new Canvas(b);
        mContentView.draw(canvasView);
      } else {
        // The cache bitmap belongs to the view, so a mutable ARGB_8888 copy is returned instead.
        b = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      mContentView.setBackground(viewDrawable);
    }
    return b;
  }

  @Override
  protected String getFunctionName() {
    return getString(R.string.future_baby);
  }

  @Override
  protected String getImageKey() {
    // The image key reuses the localized function name.
    return getFunctionName();
  }

  @Override
  public void showBabyResult(BabyPredictResultBean result) {
    showLoading();
    setViewVisible(maskLayout, false);
    // Save and share are made visible when a result arrives.
    tvSave.setVisibility(View.VISIBLE);
    tvShare.setVisibility(View.VISIBLE);

    // The result is filed under the sex its own data reports, not under the selected tab. For
    // example, a sex 0 result arriving while girl is selected is stored under 0, and backToMain
    // keeps the girl placeholder.
    int sex = result.getData().getSex();
    resultsBySex.put(sex, result);
    backToMain();
  }

  private static void handleWatchAd(View view) {
    VdsAgent.lambdaOnClick(view);
  }

  @Override
  protected String getPageKey() {
    return "FilterResultShow";
  }

  @Override
  protected String getScanMode() {
    return "FilterResultSave";
  }

  @Override
  protected String getStatisticPrefix() {
    return "FutureBaby";
  }

  @Override
  protected String getAnalysisMode() {
    return "FilterResultShare";
  }

  @Override
  protected int getRequestedCount() {
    return 2;
  }

  @Override
  protected String getActionName() {
    return "ACTION_PREDICT_BABY_YOU";
  }
}
