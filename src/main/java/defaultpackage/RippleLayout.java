/*
 * LinearLayout that paints a RippleEffect behind its children, optionally clipped to rounded
 * corners. The constructor reads the ripple attributes and builds the effect. Size changes set its
 * bounds, and touches and drawable state are forwarded to it. Its change callback invalidates the
 * view so that dispatchDraw paints it again. The background drawable doubles as the effect's mask.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zentetec.common.R;

/**
 * 继承自{@link android.widget.LinearLayout}实现水波纹效果<br/>
 */
public class RippleLayout extends LinearLayout implements RippleEffect.RippleListener {

	// / 水波纹形状，圆形或方形
	private boolean buttonCircle;
	// 水波纹颜色
	private int rippleColor;
	// 是否开启水波纹效果
	private boolean effectEnabled = true;
	// 水波纹显示范围
	private RectF rippleBounds;
	// 水波纹效果类
	private RippleEffect effect;

	/**
	 * Corner radius in pixels; the default -1, or any value not above zero, turns clipping off.
	 */
	private int rippleRadius;

	public RippleLayout(Context context) {
		this(context, null);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before initEffect, which passes buttonCircle and rippleColor to the effect.
		loadAttributes(context, attrs);
		initEffect();
	}

	/**
	 * 读取属性值
	 * 
	 * @param context
	 * @param attrs
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleEffect);
		buttonCircle = a.getBoolean(R.styleable.RippleEffect_buttonCircle, false);
		rippleColor = a.getColor(R.styleable.RippleEffect_rippleColor, 0x263e5061);
		rippleRadius = a.getDimensionPixelSize(R.styleable.RippleEffect_rippleRoundRadius, -1);
		a.recycle();
	}

	/**
	 * 初始化水波纹效果类
	 */
	private void initEffect() {
		effect = new RippleEffect(getContext());
		effect.setListener(this);
		effect.setButtonCircle(buttonCircle);
		effect.setRippleColor(rippleColor);
		// A background applied inside the superclass constructor reaches setBackgroundDrawable
		// while effect is still null, so it is set as the mask here.
		if (getBackground() != null) {
			effect.setMask(getBackground());
		}
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 对水波纹效果边界进行设置
		if (effect != null) {
			effect.setBounds(0, 0, w, h);
		}
		// clipToRadius builds its rounded rectangle from these bounds.
		rippleBounds = new RectF(0, 0, w, h);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		// 增加对背景的最小化支持
		if (getBackground() != null && effect != null) {
			effect.setMask(getBackground());
		}
	}

	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Superclass handling runs first and its result is returned unchanged, so the ripple never
		// decides whether the event is consumed.
		final boolean retValue = super.onTouchEvent(event);

		final int action = event.getAction();

		// event center x and y to calculate relative to this view instead of
		// the entire screen
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if(effect != null && effectEnabled) {
				effect.onTouch(event.getX(), event.getY());
			}
		}

		return retValue;
	}

	/**
	 * 视图布局绘制后的回调函数<br/>
	 * 执行相关绘制
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Clipping first limits both the ripple and the children to the rounded rectangle; drawing
		// the effect before super.dispatchDraw puts the children on top.
		clipToRadius(canvas);
		// 判断是否需要绘制水波
		if(effect != null && effectEnabled) {
			effect.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * 裁剪水波纹效果<br/>
	 * 该方式无法设置每个圆角的大小，可通过setMask()方法设置水波纹蒙层实现 <br/>
	 * 
	 * @param canvas
	 */
	private void clipToRadius(Canvas canvas) {
		if (rippleRadius > 0) {
			final Path clipPath = new Path();
			clipPath.addRoundRect(rippleBounds, rippleRadius, rippleRadius, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		if (effect != null && effectEnabled) {
			effect.setState(getDrawableState());
		}
	}

	/**
	 * 动态设置是否显示水波纹效果
	 * 
	 * @param effectEnabled
	 */
	public void setEffectEnabled(boolean effectEnabled) {
		// The flag is checked at touch, draw and state time; nothing is redrawn here, so the
		// change shows on the next draw.
		this.effectEnabled = effectEnabled;
	}

	/**
	 * 设置水波纹蒙层
	 * 
	 * @param id
	 */
	public void setMask(int id) {
		effect.setMask(getContext().getResources().getDrawable(id));
	}

	/**
	 * 返回水波纹效果类实例
	 * 
	 * @return
	 */
	public RippleEffect getEffect() {
		return effect;
	}

	/**
	 * 设置水波纹蒙板
	 * 
	 * @param drawable
	 */
	public void setMask(Drawable drawable) {
		effect.setMask(drawable);
	}

	@Override
	public void onEffectChanged(RippleEffect effect) {
		invalidate();
	}
}
