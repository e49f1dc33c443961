/*
 * Shows a block of text that animates between a height clipped to maxLines lines and its full
 * height, with an optional overlay view shown while clipped. setText or bindText sets
 * needsRelayout, and the next visible onMeasure measures the text unclipped to record
 * fullTextHeight. It then measures clipped to record collapsedHeight, and posts a task that
 * records extraHeight once layout has run. toggle flips collapsed and stores it in expandStates
 * under the current position. It then runs a ValueAnimator that writes a fixed height into the
 * layout params each frame, and touches are intercepted until the animation ends.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotec.scanning.R;

/* Description: 可展开/折叠的 TextView
 */
public class ExpandableTextView extends LinearLayout {

  /**
   * Line count kept while collapsed when the styleable gives no value; maxLines is also the
   * divisor for the overlay height, so it must not be zero.
   */
  private static final int DEFAULT_MAX_LINES = 5;
  private static final int DEFAULT_DURATION = 200;
  public static final String TAG = "vh";
  protected TextView textView;
  protected TextView invisibleTextView;  // 用于测量折叠高度
  /**
   * Whole view height in the collapsed state; 0 means not yet known, in which case toggle derives
   * it from invisibleTextView plus extraHeight.
   */
  private int collapsedHeight;
  /**
   * Height of the whole text with no line limit, recorded in onMeasure only when the text has more
   * than maxLines lines; toggle uses it for the expand target.
   */
  private int fullTextHeight;
  private int extraHeight;               // 控件高度与 textView 高度之差
  private View shaderView;

  /**
   * True while the text is clipped to maxLines; toggle flips it and bindText restores it from
   * expandStates.
   */
  private boolean collapsed = false;
  private boolean isAnimating;
  /**
   * Set by setText so the next visible onMeasure re-records the heights; cleared there so later
   * measures take the plain path.
   */
  private boolean needsRelayout;
  private int position;                     // expandStates 中的键
  /**
   * Collapsed flag per position, kept across bindText calls so a reused view restores the state of
   * the item it now shows; a missing key reads as false, that is expanded.
   */
  private SparseBooleanArray expandStates;
  private OnExpandStateChangeListener onExpandStateChangeListener;

  private int maxLines;                     // 折叠时展示的行数
  private int textColor;
  private boolean showShader;               // 是否显示重叠的 view
  private float textSize;                   // 文字大小
  private int animDuration;                 // 动画过程时间
  private boolean shaderEnabledByDefault;
  /**
   * Overlay height in lines: the overlay is sized to heightRatio times the average collapsed line
   * height.
   */
  private int heightRatio = 5;

  public ExpandableTextView(Context context) {
    this(context, null);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(attrs);
  }

  @Override
  public void setOrientation(int orientation) {
    // Any HORIZONTAL request throws, so the inflated children always stack vertically;
    // initAttributes sets VERTICAL itself.
    if (LinearLayout.HORIZONTAL == orientation) {
      throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
    }
    super.setOrientation(orientation);
  }

  private void initAttributes(AttributeSet attrs) {
    expandStates = new SparseBooleanArray();

    TypedArray a = getContext().obtainStyledAttributes(
        attrs, R.styleable.ExpandableTextView);
    // Styled values are read by index into R.styleable.ExpandableTextView (5 line limit, 0
    // duration, 1 color, 2 text size, 3 initial collapsed flag), each falling back to the given
    // default when unset.
    maxLines = a.getInt(5, DEFAULT_MAX_LINES);
    animDuration = a.getInt(0, DEFAULT_DURATION);
    textColor = a.getColor(1, ContextCompat.getColor(getContext(), R.color.expandaable_text_white));
    textSize = a.getDimension(2, DensityUtil.sp2px(14.0F));
    collapsed = a.getBoolean(3, false);
    shaderEnabledByDefault = a.getBoolean(4, false);
    a.recycle();

    setOrientation(LinearLayout.VERTICAL);
    // Starts hidden so an empty view takes no space; setText makes it visible once the text is
    // non-empty.
    setVisibility(GONE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
  }

  private void initViews() {
    final LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflates the child layout into this view so the finds below resolve; both TextViews get the
    // same color and size so the hidden one measures the same line heights as the visible one.
    inflater.inflate(R.layout.item_expand_collapse, this);
    textView = findViewById(R.id.expandable_text);
    invisibleTextView = findViewById(R.id.expandable_text_invisible);
    shaderView = findViewById(R.id.iv_shader);
    textView.setTextColor(textColor);
    textView.getPaint().setTextSize(textSize);

    TextAnimator.apply(textView);

    invisibleTextView.setTextColor(textColor);
    invisibleTextView.getPaint().setTextSize(textSize);
  }

  public void toggle() {
    // The new state is stored before the animation starts, so isCollapsed already reports the
    // target state while animating.
    collapsed = !collapsed;
    if (expandStates != null) {
      expandStates.put(position, collapsed);
    }
    isAnimating = true;

    // Fallback when onMeasure never recorded collapsedHeight: invisibleTextView holds the text
    // limited to maxLines, so its height plus extraHeight is the collapsed height. Example: text
    // 300, extraHeight 40, maxLines 5 gives 340 and an overlay of 5 * 300 / 5 = 300.
    if (collapsedHeight <= 0) {
      collapsedHeight = getTextHeight(invisibleTextView) + extraHeight;
      ViewGroup.LayoutParams params = shaderView.getLayoutParams();
      params.height = heightRatio * (collapsedHeight - extraHeight) / maxLines;
      shaderView.setLayoutParams(params);
    }

    ValueAnimator animator;
    if (collapsed) {
      textView.setMaxLines(maxLines);
      animator = new ValueAnimator().ofInt(getHeight(), collapsedHeight);
    } else {
      textView.setMaxLines(Integer.MAX_VALUE);
      // Expanding grows the view by the text's missing height: view 340, textView 300 and
      // fullTextHeight 720 give a target of 340 + 720 - 300 = 760.
      animator = new ValueAnimator().ofInt(getHeight(), getHeight() + fullTextHeight - textView.getHeight());
    }
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();

        // Each frame fixes the view height to the animated value and caps the text at that minus
        // extraHeight so both stay in step; requestLayout applies the new params.
        textView.setMaxHeight(value - extraHeight);
        getLayoutParams().height = value;

        requestLayout();
      }
    });

    animator.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        // Empty
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        // Empty
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        isAnimating = false;

        // Overlay shows only when collapsed and enabled, the same rule setShowShaderView applies.
        if (collapsed && showShader) {
          shaderView.setVisibility(VISIBLE);
        } else {
          shaderView.setVisibility(GONE);
        }

        if (onExpandStateChangeListener != null) {
          onExpandStateChangeListener.onExpandStateChanged(textView, !collapsed);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        // Empty
      }
    });

    animator.setDuration(animDuration);
    animator.start();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // While an animation is being run, intercept all the touch event to perform nothing.
    return isAnimating;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Heights are re-recorded once per setText and only while visible, since a GONE view is not
    // laid out.
    if (needsRelayout && getVisibility() != GONE) {
      needsRelayout = false;
      // Measuring with no line limit first makes getLineCount and getTextHeight reflect the whole
      // text.
      textView.setMaxLines(Integer.MAX_VALUE);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // Text that fits in maxLines needs no collapsing, so the unlimited measure stands and the
      // stored heights are left unchanged.
      if (textView.getLineCount() <= maxLines) {
        return;
      }

      fullTextHeight = getTextHeight(textView);

      if (collapsed) {
        textView.setMaxLines(maxLines);
      }
      // Second pass with the limit applied when collapsed, so getMeasuredHeight gives the
      // collapsed view height.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (collapsed) {
        collapsedHeight = getMeasuredHeight();
      }

      // Posted so it runs after layout, when getHeight values are set; extraHeight is the height
      // this view has beyond its textView, and the overlay is then sized as in toggle.
      textView.post(new Runnable() {
        @Override
        public void run() {
          extraHeight = getHeight() - textView.getHeight();
          if (collapsedHeight > 0) {
            ViewGroup.LayoutParams params = shaderView.getLayoutParams();
            params.height = heightRatio * (collapsedHeight - extraHeight) / maxLines;
            shaderView.setLayoutParams(params);
          }
        }
      });

      return;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private static int getTextHeight(TextView textView) {
    final Layout layout = textView.getLayout();
    // The top of the line after the last one equals the bottom of the last line, giving the full
    // text height before padding; the TextView must have been measured so getLayout returns a
    // Layout.
    return layout.getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
  }

  public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
    onExpandStateChangeListener = listener;
  }

  /**
   * Sets the text on both the visible and the invisible TextView and requests a new measure pass.
   *
   * @param text
   */
  public void setText(CharSequence text) {
    // The hidden TextView keeps the maxLines limit, so it measures the collapsed text height for
    // toggle's fallback.
    needsRelayout = true;

    textView.setText(text);
    invisibleTextView.setText(text);
    invisibleTextView.setMaxLines(maxLines);

    setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
  }

  /**
   * Restores the item's collapsed state, then resets the height to WRAP_CONTENT so a fixed height
   * left by an earlier animation does not carry over to the new text.
   */
  public void bindText(CharSequence text, int position) {
    this.position = position;
    this.collapsed = expandStates.get(position, false);
    clearAnimation();
    setText(text);
    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    requestLayout();
  }

  /**
   * Returns the text of the TextView.
   *
   * @return The text of the TextView.
   */
  public CharSequence getText() {
    // textView stays null until onFinishInflate has run.
    if (textView == null) {
      return "";
    }
    return textView.getText();
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setCollapsed(boolean collapsed) {
    // Changes only the flag; clipping and height follow on the next toggle or the next measure
    // after setText.
    this.collapsed = collapsed;
    postInvalidate();
  }

  public void setShowShaderView(boolean showShader) {
    this.showShader = showShader;
    if (collapsed && showShader) {
      shaderView.setVisibility(VISIBLE);
    } else {
      shaderView.setVisibility(GONE);
    }

    postInvalidate();
  }

  /**
   * Interface definition for a callback to be invoked when an ExpandableTextView's expanded state
   * changes.
   */
  public interface OnExpandStateChangeListener {

    /**
     * Called when the expand/collapse animation has been finished.
     *
     * @param textView   - The TextView whose expand state has changed.
     * @param isExpanded - The new expand state.
     */
    void onExpandStateChanged(TextView textView, boolean isExpanded);
  }
}
