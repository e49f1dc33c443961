/*
 * Shows a daily lucky colour and six lucky numbers behind a scratch mask. initViews compares
 * today's date with the saved date. On a new day it draws fresh numbers and a colour, saves them
 * in AppPrefs and shows them; on the same day it reuses the saved string. Both paths parse that
 * string in showSavedNumbers, which feeds LuckyBallView and the text views. The labels and lists
 * stay hidden until the mask is gone, either because it was already scratched today or because
 * MaskView reports completion, which also records the scratch.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;

import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.EmptyContract;
import defaultpackage.LuckPresenter;
import defaultpackage.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LuckActivity extends BaseActivity implements EmptyContract.EmptyView {

    /**
     * Indexed by the saved colour index 0 to 10. showLuckColor uses the same index into the
     * luck_color_name array, so both must list the colours in the same order.
     */
    public static Integer[] ballDrawables = {
            R.drawable.ic_color_red, R.drawable.ic_color_pink, R.drawable.ic_color_orange,
            R.drawable.ic_color_yellow, R.drawable.ic_color_green, R.drawable.ic_color_blue,
            R.drawable.ic_color_purple, R.drawable.ic_color_gray, R.drawable.ic_color_brown,
            R.drawable.ic_color_black, R.drawable.ic_color_white
    };
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_back_home)
    ImageView ivBackHome;
    @BindView(R.id.iv_luck_color)
    ImageView ivLuckColor;
    @BindView(R.id.iv_luck_number)
    ImageView ivLuckNumber;
    @BindView(R.id.ll_lucky_color)
    LinearLayout llLuckyColor;
    @BindView(R.id.ll_lucky_number)
    LinearLayout llLuckyNumber;
    @BindView(R.id.lucky_ball_view)
    LuckyBallView luckyBallView;
    @BindView(R.id.mask_view)
    MaskView maskView;
    @BindView(R.id.rl_lucky_card)
    RelativeLayout rlLuckyCard;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.tv_color_val)
    FontTextView tvColorVal;
    @BindView(R.id.tv_hashtag)
    FontTextView tvHashtag;
    @BindView(R.id.tv_lucky_color_title)
    FontTextView tvLuckyColorTitle;
    @BindView(R.id.tv_lucky_number_title)
    FontTextView tvLuckyNumberTitle;
    @BindView(R.id.tv_number_val)
    FontTextView tvNumberVal;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    /**
     * LuckyBallView keeps this same list reference, and the list is refilled in place.
     */
    private List<Integer> luckNumbers = new ArrayList<>();

    /**
     * Posts to the UI thread so the views can be changed whichever thread MaskView calls from. The
     * mask is hidden before showLuckyViews runs, because that method reveals nothing while the
     * mask is visible.
     */
    private MaskView.OnCompleteListener maskCompleteListener = new MaskView.OnCompleteListener() {
        @Override
        public void onComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(View.GONE);
                    showLuckyViews();
                    AppPrefs.setTodayLuckNumberScratched(true);
                }
            });
        }
    };
    /**
     * While a finger is down on the mask, the parent is asked not to intercept, so scratching does
     * not scroll the page. The event is then passed to the mask itself and always reported as
     * handled.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        }
    };
    private LuckPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LuckActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck;
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void createPresenters(List<BasePresenter> data) {
        presenter = new LuckPresenter(this);
    }

    private void showLuckyViews() {
        // This guard keeps the results hidden while the mask still covers them, so calling this
        // from showSavedNumbers before scratching changes nothing.
        if (maskView.getVisibility() != View.VISIBLE) {
            llLuckyNumber.setVisibility(View.VISIBLE);
            llLuckyColor.setVisibility(View.VISIBLE);
            tvLuckyColorTitle.setVisibility(View.VISIBLE);
            tvLuckyNumberTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        setupTitleBar();

        // Uses the same pattern as saveNumbers, so a date written today compares equal here; a
        // change of day sends control to the else branch.
        String current = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        String lastUsedDate = AppPrefs.getLastUsedLuckDate();
        boolean scratched = AppPrefs.isTodayLuckNumberScratched();

        if (TextUtils.equals(current, lastUsedDate)) {
            // Already scratched today: hide the mask so showSavedNumbers can reveal the results at
            // once.
            if (scratched) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setOnCompleteListener(maskCompleteListener);
                maskView.setOnTouchListener(touchListener);
            }
            showSavedNumbers();
        } else {
            // New day: clear the previous scratched flag before new numbers are made.
            AppPrefs.setTodayLuckNumberScratched(false);
            maskView.setOnCompleteListener(maskCompleteListener);
            maskView.setOnTouchListener(touchListener);
            generateNumbers();
        }
    }

    private void setupTitleBar() {
        tvTitle.setText(R.string.luck_title);
        tvTitle.setTextColor(Color.WHITE);
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init();
    }

    private void showSavedNumbers() {
        // Expects the colour index followed by six numbers, e.g. "4_12_3_50_7_0_33_". split drops
        // the trailing empty piece, leaving seven parts with the colour at index 0.
        String[] numberSet = AppPrefs.getTodayLuckNumber().split("_");
        showLuckColor(Integer.parseInt(numberSet[0]));

        StringBuilder builder = new StringBuilder();
        luckNumbers.clear();
        for (int i = 1; i < 7; i++) {
            luckNumbers.add(Integer.parseInt(numberSet[i]));
            builder.append(numberSet[i]);
            builder.append(", ");
        }
        // Removes the last comma, so "12, 3, 50, 7, 0, 33, " becomes "12, 3, 50, 7, 0, 33 " with
        // its trailing space kept.
        builder.deleteCharAt(builder.length() - 2);

        // setLuckNumberList also schedules the redraw that picks up the ball bitmap set by
        // showLuckColor just before.
        luckyBallView.setLuckNumberList(luckNumbers);
        tvNumberVal.setText(builder.toString());

        showLuckyViews();
    }

    private void showLuckColor(int colorIndex) {
        String color = getResources().getStringArray(R.array.luck_color_name)[colorIndex];
        tvColorVal.setText(color);

        Integer ballRes = ballDrawables[colorIndex];
        luckyBallView.setLuckBallRes(ballRes);
        ivLuckColor.setImageResource(ballRes);
        ivLuckNumber.setImageResource(ballRes);
        // translucent dark text for light-colored balls
        int darkTextColor = Color.parseColor("#4d000000");
        // Only these three light balls switch the hashtag and ball text to the dark colour; other
        // colours keep the paint's current colour.
        if (ballRes == R.drawable.ic_color_yellow || ballRes == R.drawable.ic_color_gray || ballRes == R.drawable.ic_color_white) {
            tvHashtag.setTextColor(darkTextColor);
            luckyBallView.setTextColor(darkTextColor);
        }
    }

    private void generateNumbers() {
        // Draws six distinct numbers from 0 to 50. randomNum starts at -1 to force at least one
        // draw, and any value already in the list is drawn again. The list is appended to, so it
        // must start empty.
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            int randomNum = -1;
            while (randomNum < 0 || luckNumbers.contains(randomNum)) {
                randomNum = random.nextInt(51);
            }
            luckNumbers.add(randomNum);
        }
        luckyBallView.setLuckNumberList(luckNumbers);
        // Saves first; showSavedNumbers then re-parses the stored string, so the numbers shown on
        // this path are the ones saved.
        saveNumbers();
        showSavedNumbers();
    }

    //colorIndex_n1_n2_n3_n4_n5_n6
    private void saveNumbers() {

        StringBuilder builder = new StringBuilder();
        // Colour index from 0 to 10, one per ballDrawables entry, chosen independently of the
        // numbers.
        builder.append(new Random().nextInt(11));
        builder.append("_");
        for (int number : luckNumbers) {
            builder.append(number).append("_");
        }
        String current = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        // Recording today's date is what sends a later launch on the same day down the
        // saved-numbers path.
        AppPrefs.setLastUsedLuckDate(current);
        AppPrefs.setTodayLuckNumber(builder.toString());
    }
}
