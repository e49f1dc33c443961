/*
 * Binds the views of an AnimalPredictReportActivity layout into the activity's fields, including
 * the blend seek bar and the character title block, and wires its save and share buttons. The
 * constructor runs the base binding first. It then looks each view up by id under the given root
 * and keeps the two clickable views in its own fields, so unbind() can detach their listeners.
 * unbind() nulls every bound field, clears both listeners and releases the base bindings last; it
 * works once per binding, and a second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class AnimalPredictReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private AnimalPredictReportActivity target;

  private View saveButton;

  private View shareButton;

  @UiThread
  public AnimalPredictReportActivity_ViewBinding(AnimalPredictReportActivity target) {
    // Uses the activity's window decor view as the search root, so ids are found anywhere in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnimalPredictReportActivity_ViewBinding(final AnimalPredictReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails at bind time if the id is missing or, for the typed variants, if the
    // view has the wrong class; the quoted text names the field in that error.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'container'", ConstraintLayout.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.animalImg = Utils.findRequiredViewAsType(source, R.id.animal_img, "field 'animalImg'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    // Kept so unbind() can still clear the listener after the target's mSaveBtn field is nulled.
    saveButton = view;
    // Taps reach onSaveClick() only through onDebouncedClick, and onSaveClick() in turn ignores
    // them while the activity is busy.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
    // These lookups run after the click wiring, so a missing id here fails after both listeners
    // are already attached.
    target.ivHuman = Utils.findRequiredViewAsType(source, R.id.iv_human, "field 'ivHuman'", ImageView.class);
    target.ivAnimal = Utils.findRequiredViewAsType(source, R.id.iv_animal, "field 'ivAnimal'", ImageView.class);
    target.containerCharacter = Utils.findRequiredView(source, R.id.container_character, "field 'containerCharacter'");
    target.tvCharacterTitle = Utils.findRequiredViewAsType(source, R.id.tv_character_title, "field 'tvCharacterTitle'", TextView.class);
    target.tvCharacterContent = Utils.findRequiredViewAsType(source, R.id.tv_character_content, "field 'tvCharacterContent'", TextView.class);
  }

  @Override
  public void unbind() {
    AnimalPredictReportActivity target = this.target;
    // Clearing target before anything else makes any later unbind() fail the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.tvTitle = null;
    target.container = null;
    target.mIvEffect = null;
    target.animalImg = null;
    target.seekBar = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.ivHuman = null;
    target.ivAnimal = null;
    target.containerCharacter = null;
    target.tvCharacterTitle = null;
    target.tvCharacterContent = null;

    // Detaching the listeners drops the anonymous classes that hold the final target reference.
    saveButton.setOnClickListener(null);
    saveButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;

    // The base bindings are released last, after this class's fields and listeners.
    super.unbind();
  }
}
