/*
 * Runs an in-app star-rating dialog and, for high ratings, sends the user to the app's Play Store
 * page. requestRate goes through RateStarter, which shows a single RateDialog held in a static
 * field and stores the day of the request. When the dialog appears, a 900 ms intro lights and
 * pulses the five stars in turn, then clears them. A star tap posts a delayed message to the
 * static handler, which opens the store for a rating of MIN_RATING_FOR_MARKET or more, shows a
 * toast otherwise, and then dismisses the dialog. Each dismissal notifies the weakly held
 * RateCallback.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.components.LuckActivity;
import com.components.MainActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RateHelper {
    /**
     * The dialog in use; showRateDialog checks it so a second copy is not shown, and the handler
     * dismisses it after a rating. It still points at the last dialog after that dialog is
     * dismissed.
     */
    private static RateDialog rateDialog;
    /**
     * Ratings from this value up open the store: with 4, ratings 4 and 5 open it and 1 to 3 show a
     * toast.
     */
    public static final int MIN_RATING_FOR_MARKET = 4;

    /**
     * Peak extra scale for a star pulse: 0.3 grows a star to 1.3 times its size at the middle of
     * its animation.
     */
    private static final float SCALE_AMPLITUDE = 0.3f;
    /**
     * Returns true every time, whatever RateStarter.show returns and even when a dialog was
     * already showing.
     */
    public static boolean requestRate(Context context, RateCallback callback) {
        startRateFlow(context, callback);
        return true;
    }
    /**
     * Message code sent by star taps; a message with any other code skips the store step but still
     * dismisses the dialog.
     */
    public static final int MSG_OPEN_MARKET =111;
    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * first loads this class.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_OPEN_MARKET){
                // obj is the boxed Integer set in RateDialog.onClick, 1 to 5 for a tapped star.
                int rate = (int) msg.obj;
                if(rate>=MIN_RATING_FOR_MARKET)
                    openMarket(AppContextHolder.getPackageName());
                else {
                    Toast toast=Toast.makeText(AppContextHolder.getContext(),RateDialog.getResString(R.string.toast_not_go_gp),Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
            // Runs after either branch, so every handled message closes the dialog, and through
            // the overridden dismiss this also calls onDismissed.
            if(rateDialog!=null)
                rateDialog.dismiss();
        }
    };

    private static void startRateFlow(Context context, RateCallback callback) {
        new RateStarter()
                .show(context, callback);
    }

    /**
     * Tries the Play Store app first, then the web page. The rated flag is stored only after a
     * start call returns without throwing, so on a device with neither handler it stays unset and
     * only the toast appears.
     */
    public static void openMarket(String packageName) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // Pinning the package keeps the market link inside the Play Store app; if that app is
            // missing the start throws ActivityNotFoundException and the catch takes over.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the start work even when the held context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
            AppPrefs.setHaveVirtualRate(true);
        } catch (ActivityNotFoundException | SecurityException e) {
            // A fresh Intent drops the package restriction from the first attempt, so any browser
            // can take the https link.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContextHolder.getContext().startActivity(intent);
                AppPrefs.setHaveVirtualRate(true);
            } catch (ActivityNotFoundException | SecurityException e1) {
                Toast toast=Toast.makeText(AppContextHolder.getContext(), "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Returns early while the current dialog is visible, so repeated requests do not stack
     * dialogs; once the old one is dismissed, a new instance replaces it.
     */
    private static void showRateDialog(Context context, final RateCallback callback) {
        if (rateDialog != null && rateDialog.isShowing()) {
            return;
        }
        rateDialog = new RateDialog(context, callback);
        rateDialog.setCanceledOnTouchOutside(true);
        // The show listener starts the star intro each time the dialog appears.
        rateDialog.setOnShowListener(rateDialog.createOnShowListener());
        // Back is consumed here and routed to dismiss, so the overridden dismiss reports
        // onDismissed.
        rateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        rateDialog.show();
    }

    /**
     * Stores the current day as a year_month_day string in the default locale and time zone. It is
     * written on every request, even when showRateDialog returned early because a dialog was
     * already visible.
     */
    private static void saveRateDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        String str = sdf.format(new Date());
        AppPrefs.setLastRateDate(str);
    }

    public static class RateStarter {
        public boolean show(Context context, RateCallback callback) {
            // A null context falls back to the held application context.
            RateHelper.showRateDialog(context == null ? AppContextHolder.getContext() : context, callback);
            RateHelper.saveRateDate();
            return false;
        }
    }

    /**
     * Full-screen dialog with five star views, texts and a close button; it owns the intro
     * animators and turns a star tap into a rating message.
     */
    public static class RateDialog extends Dialog implements View.OnClickListener {
        /**
         * One pulse animator per star, each built once and then reused; starsAnimator decides when
         * each one starts.
         */
        private ValueAnimator star1Animator;
        private ValueAnimator star2Animator;
        private ValueAnimator star3Animator;
        private ValueAnimator star4Animator;
        private ValueAnimator star5Animator;
        private ValueAnimator starsAnimator;

        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private LinearLayout starsLayout;
        private TextView thanksText;
        private TextView rateText;
        private RoundImageView avatarImage;
        private List<String> rateTexts;
        /**
         * Length in milliseconds of the whole intro and of each star pulse alike. The pulses
         * therefore overlap, and the fifth keeps running after the intro ends.
         */
        private static final int ANIMATION_DURATION = 900;
        private String title;
        private Context context;
        /**
         * Held weakly so the dialog does not keep the caller alive; once the callback is
         * collected, dismissal skips it.
         */
        private WeakReference<RateCallback> callbackRef;

        private DialogInterface.OnShowListener createOnShowListener() {
            return new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    getStarAnimator()
                            .start();
                }
            };
        }

        @Override
        public void dismiss() {
            // The callback is told before the window is removed, and it is told on every call,
            // including a repeated dismiss.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onDismissed();
            }
            super.dismiss();
        }

        public RateDialog(Context context, RateCallback callback) {
            super(context, R.style.dialog_style);
            this.context = context;
            callbackRef = new WeakReference<>(callback);
            // initViews has to run first because setRateText uses the rateText view found there.
            initViews(context);
            setRateText();
        }

        public void initViews(Context context) {
            setContentView(R.layout.dialog_virtual_rate);
            rateTexts = new ArrayList<>();
            rateTexts.add(getResString(R.string.rate_start_1));
            rateTexts.add(getResString(R.string.rate_start_2));
            rateTexts.add(getResString(R.string.rate_start_3));
            rateTexts.add(getResString(R.string.rate_start_4));
            rateTexts.add(getResString(R.string.rate_start_5));

            star1 = findViewById(R.id.iv_star_1);
            star1.setOnClickListener(this);
            star2 = findViewById(R.id.iv_star_2);
            star2.setOnClickListener(this);
            star3 = findViewById(R.id.iv_star_3);
            star3.setOnClickListener(this);
            star4 = findViewById(R.id.iv_star_4);
            star4.setOnClickListener(this);
            star5 = findViewById(R.id.iv_star_5);
            star5.setOnClickListener(this);
            starsLayout = findViewById(R.id.layout_stars);

            thanksText = findViewById(R.id.tv_thanks);
            rateText = findViewById(R.id.tv_rate);
            findViewById(R.id.iv_close).setOnClickListener(this);
            TextAnimator.animateText(thanksText);
        }

        private void setRateText() {
            String rateTxt=getContext().getString(R.string.rate_dialog_common_title);
            rateText.setText(rateTxt);
            TextAnimator.animateSecondary(rateText);
        }

        /**
         * Picks a title by host type: MainActivity gives app_name, LuckActivity gives luck_title,
         * and any other context, null included, gives future_baby.
         */
        private static String getTitleFor(Context context) {
            return getResString(context instanceof MainActivity
                    ? R.string.app_name
                    : (context instanceof LuckActivity ? R.string.luck_title
                    : R.string.future_baby));
        }

        @Override
        public void show() {
            // Window changes are applied before super.show so the dialog appears full-screen from
            // its first frame.
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // Clearing the decor padding, together with MATCH_PARENT width and height,
                    // lets the layout fill the screen edge to edge.
                    decorView.setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams wbl = window.getAttributes();
                wbl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wbl.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wbl);
                // From API 19 the status bar turns translucent so content can draw beneath it;
                // older versions instead force the status bar to stay visible.
                if (Build.VERSION.SDK_INT >= 19) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
            super.show();
            // Reports the shown dialog to VdsAgent.
            VdsAgent.showDialog(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // zero-based star index; -1 when no star was chosen
            int position=-1;
            switch (v.getId()) {
                case R.id.iv_close:
                    // Close returns before the message step, so it sends no rating.
                    dismiss();
                    return;
                case R.id.iv_star_1:
                    // Each case selects every star up to the tapped one and clears the rest, so
                    // the row shows the chosen rating filled from the left.
                    star1.setSelected(true);
                    star2.setSelected(false);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    position=0;
                    break;
                case R.id.iv_star_2:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    position=1;
                    break;
                case R.id.iv_star_3:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    position=2;
                    break;
                case R.id.iv_star_4:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(false);
                    position=3;
                    break;
                case R.id.iv_star_5:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(true);
                    position=4;
                    break;
            }
            // The message carries position + 1 as the rating, so star 1 sends 1 and star 5 sends 5.
            // The close button sends nothing. The 500 ms delay keeps the new selection on screen
            // before the store opens or the toast shows. Each tap queues its own message, so two
            // taps within 500 ms are both handled.
            Message msg = Message.obtain();
            msg.what = RateHelper.MSG_OPEN_MARKET;
            msg.obj=position+1;
            RateHelper.handler.sendMessageDelayed(msg,500);
        }

        @Override
        public void onBackPressed() {
            // Cancelling triggers onAnimationCancel, which deselects every star; clearing the
            // field makes the next getStarAnimator call build a new intro.
            if (starsAnimator != null && starsAnimator.isRunning()) {
                starsAnimator.cancel();
                starsAnimator = null;
            }
            // Without the show listener, the intro will not start again if this same dialog is
            // shown later.
            setOnShowListener(null);
            super.onBackPressed();
        }

        /**
         * Creates the animator once: a value from 0 to 1 over 900 ms that grows star1 linearly to
         * 1 + SCALE_AMPLITUDE at 0.5 and shrinks it back to 1 at 1.0.
         */
        private void buildStar1Animator() {
            if (star1Animator == null) {
                star1Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                star1Animator.setDuration(ANIMATION_DURATION);
                star1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fractionAnim = (float) animation.getAnimatedValue();
                        // Worked values: 0.25 gives 1 + 0.5 × 0.3 = 1.15, 0.5 gives 1.3, 0.75
                        // gives 1.3 − 0.5 × 0.3 = 1.15, and 1.0 gives 1.0.
                        if (fractionAnim <= 0.5) {
                            star1.setScaleX(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                            star1.setScaleY(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                        } else {
                            star1.setScaleX((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                            star1.setScaleY((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                        }
                    }
                });
            }
        }

        /**
         * Same rise-and-fall curve as buildStar1Animator, applied to star2.
         */
        private void buildStar2Animator() {
            if (star2Animator == null) {
                star2Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                star2Animator.setDuration(ANIMATION_DURATION);
                star2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fractionAnim = (float) animation.getAnimatedValue();
                        if (fractionAnim <= 0.5) {
                            star2.setScaleX(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                            star2.setScaleY(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                        } else {
                            star2.setScaleX((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                            star2.setScaleY((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                        }
                    }
                });
            }
        }

        /**
         * Same curve again, applied to star3.
         */
        private void buildStar3Animator() {
            if (star3Animator == null) {
                star3Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                star3Animator.setDuration(ANIMATION_DURATION);
                star3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fractionAnim = (float) animation.getAnimatedValue();
                        if (fractionAnim <= 0.5) {
                            star3.setScaleX(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                            star3.setScaleY(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                        } else {
                            star3.setScaleX((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                            star3.setScaleY((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                        }
                    }
                });
            }
        }

        /**
         * Same curve, applied to star4.
         */
        private void buildStar4Animator() {
            if (star4Animator == null) {
                star4Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                star4Animator.setDuration(ANIMATION_DURATION);
                star4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fractionAnim = (float) animation.getAnimatedValue();
                        if (fractionAnim <= 0.5) {
                            star4.setScaleX(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                            star4.setScaleY(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                        } else {
                            star4.setScaleX((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                            star4.setScaleY((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                        }
                    }
                });
            }
        }

        /**
         * Same curve, applied to star5, the last star the intro reaches.
         */
        private void buildStar5Animator() {
            if (star5Animator == null) {
                star5Animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                star5Animator.setDuration(ANIMATION_DURATION);
                star5Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fractionAnim = (float) animation.getAnimatedValue();
                        if (fractionAnim <= 0.5) {
                            star5.setScaleX(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                            star5.setScaleY(1.0f + fractionAnim / 0.5f * SCALE_AMPLITUDE);
                        } else {
                            star5.setScaleX(1.0f + SCALE_AMPLITUDE - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                            star5.setScaleY((1.0f + SCALE_AMPLITUDE) - (float) ((fractionAnim - 0.5) / 0.5) * SCALE_AMPLITUDE);
                        }
                    }
                });
            }
        }

        /**
         * Builds the intro once and caches it. The animated fraction is split into five bands of
         * 0.2, and each band starts its star's pulse and selects that star.
         */
        private Animator getStarAnimator() {
            if (starsAnimator == null) {
                starsAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                starsAnimator.setDuration(ANIMATION_DURATION);
                starsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For example, a fraction of 0.3 lies in (0.2, 0.4] and acts on star2; a
                        // fraction of exactly 0 matches no band.
                        float fraction = animation.getAnimatedFraction();
                        if (fraction > 0 && fraction <= 0.2f) {
                            if (star1Animator == null) {
                                buildStar1Animator();
                            }
                            // Many frames fall inside one band, so the running check starts each
                            // pulse only once per band.
                            if (!star1Animator.isRunning()) {
                                star1Animator.start();
                            }
                            star1.setSelected(true);
                        } else if (fraction > 0.2 && fraction <= 0.4) {
                            if (star2Animator == null) {
                                buildStar2Animator();
                            }
                            if (!star2Animator.isRunning()) {
                                star2Animator.start();
                            }
                            star2.setSelected(true);
                        } else if (fraction > 0.4 && fraction <= 0.6) {
                            if (star3Animator == null) {
                                buildStar3Animator();
                            }
                            if (!star3Animator.isRunning()) {
                                star3Animator.start();
                            }
                            star3.setSelected(true);
                        } else if (fraction > 0.6 && fraction <= 0.8) {
                            if (star4Animator == null) {
                                buildStar4Animator();
                            }
                            if (!star4Animator.isRunning()) {
                                star4Animator.start();
                            }
                            star4.setSelected(true);
                        } else if (fraction > 0.8 && fraction <= 1.0f) {
                            if (star5Animator == null) {
                                buildStar5Animator();
                            }
                            if (!star5Animator.isRunning()) {
                                star5Animator.start();
                            }
                            star5.setSelected(true);
                        }

                    }
                });
                starsAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                        // All five pulse animators are built as the intro starts, so the update
                        // listener finds them ready.
                        buildStar1Animator();
                        buildStar2Animator();
                        buildStar3Animator();
                        buildStar4Animator();
                        buildStar5Animator();
                    }

                    public void onAnimationEnd(Animator animation) {
                        // After the intro every child of the stars layout is deselected, leaving
                        // an empty row for the user to tap.
                        for (int i = 0; i < starsLayout.getChildCount(); i++) {
                            starsLayout.getChildAt(i).setSelected(false);
                        }
                    }

                    public void onAnimationCancel(Animator animation) {
                        // Cancelling clears the row the same way, so a back press during the intro
                        // leaves no star lit.
                        for (int i = 0; i < starsLayout.getChildCount(); i++) {
                            starsLayout.getChildAt(i).setSelected(false);
                        }
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            return starsAnimator;
        }


        /**
         * Reads through the held context rather than the dialog's, so static code such as the
         * handler can use it before any dialog exists.
         */
        public static String getResString(int resId) {
            return AppContextHolder.getContext().getResources().getString(resId);
        }
    }


    /**
     * Supplied to requestRate; onDismissed runs on each dismiss of the dialog while the callback
     * is still reachable.
     */
    public interface RateCallback {
        void onDismissed();
    }

}
