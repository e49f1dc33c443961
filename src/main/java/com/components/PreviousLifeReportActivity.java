/*
 * Shows a previous-life report for the first scanned image. initViews shows the raw photo and a
 * loading state. If result is already set, it queries the presenter at once with its gender and
 * ethnicity; otherwise it calls handleImagePath, and showFace later builds a result from the face
 * data and makes the same query. showResult fills the text fields and runs the returned picture
 * through a lookup filter, then a texture filter, on the io scheduler, and swaps the displayed
 * image on the ui scheduler. getResultBitmap returns the filtered bitmap when there is one, else
 * the original file.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTextureFilter;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.bean.response.PreviousLifeResponse;

import defaultpackage.AppContextHolder;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import defaultpackage.BitmapUtils;
import defaultpackage.PreviousLifeContract;
import defaultpackage.PreviousLifePresenterImpl;
import defaultpackage.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class PreviousLifeReportActivity extends BaseReportActivity<FaceDetectBeanV4> implements PreviousLifeContract.PreviousLifeView {

  /**
   * Holds the filter pipeline's subscription so onDestroy can dispose it.
   */
  private Disposable disposable;

  @BindView(R.id.iv_loading) View mLoadingView;
  @BindView(R.id.effect_img) ImageView mIvEffect;
  @BindView(R.id.tv_title) FontTextView tvTitle;
  @BindView(R.id.tv_birthday) TextView mTvBirthday;
  @BindView(R.id.tv_life) TextView mTvLife;
  @BindView(R.id.tv_career) TextView mTvCareer;
  @BindView(R.id.profile_content) TextView mTvProfile;
  @BindView(R.id.lesson_content) TextView mTvLesson;

  /**
   * Created in createPresenters; initViews and showFace both call it, so that method must have run
   * before them.
   */
  private PreviousLifePresenterImpl reportSection;
  private String imagePath;

  /**
   * Null until the filter pipeline delivers; getResultBitmap falls back to loading the original
   * file while it is null.
   */
  private Bitmap effectBitmap;

  /**
   * The extras go in under plain string keys, so whatever reads them must use exactly the same
   * spelling.
   */
  public static void start(Context context, FaceDetectBeanV4 bean, ScanInfo scanInfo, String from, String statisticPrefix) {
    Intent starter = new Intent(context, PreviousLifeReportActivity.class);
    starter.putExtra("EXTRA_KEY_RESULT", bean);
    starter.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
    starter.putExtra("EXTRA_FROM", from);
    starter.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
    context.startActivity(starter);
  }

  @Override
  public void createPresenters(List<BasePresenter> list) {
    super.createPresenters(list);
    reportSection = new PreviousLifePresenterImpl(this);
    list.add(reportSection);
  }

  @Override
  public void initViews() {
    super.initViews();
    tvTitle.setText(R.string.previous_life);
    // Only the first path is used, matching getRequestedCount of 1; an empty list throws
    // IndexOutOfBoundsException here.
    imagePath = scanInfo.getImgList().get(0);
    // Shows the unfiltered photo right away so the page is not blank while the query runs;
    // decodeFile gives null for an unreadable path, leaving the image empty.
    backToMain();
    // Placeholders that stay until showResult gets a non-null response.
    mTvProfile.setText("---");
    mTvLesson.setText("---");
    showLoading();
    if (result != null) {
      reportSection.queryPreviousLife(imagePath, result.gender, result.ethnicity);
    } else {
      handleImagePath(imagePath);
    }
  }

  private void backToMain() {
    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
    mIvEffect.setImageBitmap(bitmap);
  }

  @Override
  public void showFace(BaseFaceScanBean baseBean) {
    super.showFace(baseBean);
    // The cast assumes the face bean is an AgeCameraFaceBean; any other subtype throws
    // ClassCastException.
    AgeCameraFaceBean bean = (AgeCameraFaceBean) baseBean;
    // The new result holds only gender, ethnicity and the face contour as landmarks; the query
    // uses just the first two.
    result = new FaceDetectBeanV4();
    result.gender = bean.getGender();
    result.ethnicity = bean.getEthnicity();
    result.setLandMark(bean.getFaceContour());

    reportSection.queryPreviousLife(imagePath, result.gender, result.ethnicity);
  }

  @Override public void showResult(PreviousLifeResponse bean) {
    // Loading is cleared even for a null response, which leaves the placeholders and the
    // unfiltered photo on screen.
    hideLoading();
    if (bean != null) {
      // The base64 decode runs on the calling thread, but filtering is asynchronous, so the text
      // fields below are filled before the new image appears.
      saveBitmap(BitmapUtils.decodeBase64Bitmap(bean.getPic()));
      mTvBirthday.setText(bean.getBirth());
      mTvLife.setText(bean.getLifetime());
      mTvCareer.setText(bean.getProfession());
      mTvProfile.setText(bean.getExperience());
      mTvLesson.setText(bean.getJourney());
    }
  }

  // Applies the lookup filter and then the texture filter off the main thread, then shows the result.
  private void saveBitmap(Bitmap bitmap) {
    // fromCallable wraps the already decoded bitmap so that the map step runs on the io scheduler.
    // The texture filter is applied to the lookup filter's output, not to the original.
    disposable = Observable.fromCallable(() -> bitmap)
        .subscribeOn(SchedulerProvider.getInstance().io())
        .map(new Function<Bitmap, Bitmap>() {
          @Override public Bitmap apply(Bitmap bitmap) throws Exception {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            Bitmap lookup = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.source1);
            filter.setBitmap(lookup);
            Bitmap resultBitmap = GPUImage.getBitmapForFilter(bitmap, filter);
            GPUImageTextureFilter textureFilter = new GPUImageTextureFilter();
            Bitmap texture = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.source2);
            textureFilter.setBitmap(texture);
            Bitmap finalBitmap = GPUImage.getBitmapForFilter(resultBitmap, textureFilter);
            return finalBitmap;
          }
        })
        .observeOn(SchedulerProvider.getInstance().ui())
        .subscribe(bitmap1 -> {showShareDialog(bitmap1); }, throwable -> { });
  }

  private void showShareDialog(Bitmap bitmap1) throws Exception {
    // Stored so that getResultBitmap can return the filtered version instead of the file.
    this.effectBitmap = bitmap1;
    mIvEffect.setImageBitmap(this.effectBitmap);
  }

  @OnClick(R.id.tv_save)
  public void onSaveClick() {
    saveImage();
  }

  @OnClick(R.id.tv_share)
  public void onShareClick() {
    shareResult();
  }

  @Override
  protected Bitmap getResultBitmap() {
    // A mutable ARGB_8888 copy is returned, so changes to it do not alter the bitmap on screen.
    return effectBitmap != null ? effectBitmap.copy(Bitmap.Config.ARGB_8888, true) : BitmapLoader.load(imagePath);
  }

  @Override
  protected String getFunctionName() {
    return getResources().getString(R.string.previous_life);
  }

  @Override
  protected String getImageKey() {
    // The key is the localized function name, so it depends on the device language.
    return getFunctionName();
  }

  @Override public void showLoading() {
    // busy is set together with the spinner; the null check covers calls made while mLoadingView
    // is not bound.
    busy = true;
    if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    busy = false;
    if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Disposing stops a late filtered bitmap from reaching the views of a destroyed activity.
    if (disposable != null) disposable.dispose();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_report_previous_life;
  }

  @Override protected int getRequestedCount() {
    return 1;
  }

  @Override protected String getActionName() {
    return "ACTION_PREVIOUS_LIFE";
  }

  @Override protected String getPageKey() {
    return "CommonResultShow";
  }

  @Override protected String getScanMode() {
    return "CommonResultSave";
  }

  @Override
  protected String getStatisticPrefix() {
    return "previousLife";
  }

  @Override protected String getAnalysisMode() {
    return "CommonResultShare";
  }
}
