/*
 * A gallery grid cell that inflates its layout of thumbnail, badge icons, selection mask and check
 * box, selection-count badge and ad container, then shows a bound item's state on them. bind
 * always stores the data object, but it updates the views only when that object is a MediaItem2;
 * otherwise the views keep whatever the previous bind left. Clicks, long clicks and touches on the
 * thumbnail and play icon are forwarded to the GalleryCellListener given to setOnItemListener.
 * They are forwarded only while a listener is set and the bound data is a MediaItem2.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

/**
 * 图片显示Item，包含选中效果
 */
public class GalleryCellView extends RelativeLayout {


    /**
     * 事件监听器
     */
    private GalleryCellListener itemListener;

    /**
     * 实体数据
     */
    private Object data;

    /**
     * 视频Icon标识
     */
    private ImageView playIcon;

    /**
     * gif标识
     */
    private ImageView signIcon;

    /**
     * 显示图片
     */
    private ImageView thumbImage;

    /**
     * setSelected shows or hides these together; selectBackground and selectNumText carry the
     * count badge used in multi-select mode.
     */
    private ImageView checkBox;
    private View selectMask;
    private View selectBackground;
    private TextView selectNumText;

    /**
     * This is hidden whenever a MediaItem2 is bound and is not touched otherwise.
     */
    private RelativeLayout adContainer;

    /**
     * The play icon and the thumbnail share this listener. Returning true consumes the long press,
     * so no click follows it.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemListener != null && data != null && data instanceof MediaItem2) {
                itemListener.onItemLongClick(GalleryCellView.this, (MediaItem2) data);
            }
            return true;
        }
    };

    /**
     * The play icon and the thumbnail share this listener. Returning false lets the event go on to
     * the click and long-click handling. CANCEL is treated like UP so that each onTouchDown is
     * matched by an onTouchUp even when the gesture is interrupted.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (itemListener != null && data != null && data instanceof MediaItem2) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    itemListener.onTouchDown(GalleryCellView.this, (MediaItem2) data);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    itemListener.onTouchUp(GalleryCellView.this, (MediaItem2) data);
                }
            }
            return false;
        }
    };

    public GalleryCellView(Context context)
    {
        // Every constructor ends in initViews, so the child views exist whichever constructor the
        // layout inflater or code uses.
        super(context);
        initViews();
    }

    public GalleryCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GalleryCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 设置事件监听器
     */
    public void setOnItemListener(GalleryCellListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // Passing this as the root attaches the inflated children to this cell, which is why the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.layout_gallery_cell_item, this);
        thumbImage = (ImageView) findViewById(R.id.img);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        checkBox = (ImageView) findViewById(R.id.check_box);
        selectMask = findViewById(R.id.sel_mask);
        selectBackground = findViewById(R.id.sel_bg);
        selectNumText = (TextView) findViewById(R.id.sel_num);

        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        // This must follow the lookups above, because the listeners are attached to playIcon and
        // thumbImage.
        setListeners();
    }

    /**
     * 绑定数据
     *
     * @param data 实体数据
     */
    public void bind(Object data, boolean isMultiSelector) {
        // The data is stored even when it is not a MediaItem2; in that case nothing below runs and
        // the previous visuals stay.
        this.data = data;
        if (this.data instanceof MediaItem2) {
            adContainer.setVisibility(View.INVISIBLE);
            MediaItem2 mediaItem = (MediaItem2) this.data;

            // 视频/Gif标识状态
            if (TypeConstants.isTypeFour(mediaItem.getHeight())) {
                if (isMultiSelector || FileUtils.isGifFile(mediaItem.getName())) {
                    signIcon.setVisibility(VISIBLE);
                    playIcon.setVisibility(INVISIBLE);
                    signIcon.setImageBitmap(IconBitmaps.getInstance().getPlayIcon());
                } else {
                    signIcon.setVisibility(INVISIBLE);
                    playIcon.setVisibility(VISIBLE);
                }
            } else if (TypeConstants.isTypeTwo(mediaItem.getHeight())) {
                signIcon.setVisibility(VISIBLE);
                playIcon.setVisibility(INVISIBLE);
                signIcon.setImageBitmap(IconBitmaps.getInstance().getGifIcon());
            } else {
                signIcon.setVisibility(INVISIBLE);
                playIcon.setVisibility(INVISIBLE);
            }

            // 响应选择变化
            setSelected(mediaItem.isSelected());

            // 多选状态显示选中次数
            if (isMultiSelector) {
                // getRotation is used as the selection count here; for example, 3 shows the badge
                // with text "3", while 0 or less hides it.
                if (mediaItem.getRotation() > 0) {
                    selectBackground.setVisibility(View.VISIBLE);
                    selectNumText.setVisibility(View.VISIBLE);
                    selectNumText.setText(String.valueOf(mediaItem.getRotation()));
                } else {
                    selectBackground.setVisibility(INVISIBLE);
                    selectNumText.setVisibility(INVISIBLE);
                }
            } else {
                selectBackground.setVisibility(INVISIBLE);
                selectNumText.setVisibility(INVISIBLE);
            }
            if (mediaItem.getUri() != null) {
                // The cast requires the cell to be created with an Activity context, or a
                // ClassCastException is thrown. With a null URI, no load starts and the previous
                // thumbnail stays.
                ImageLoader2.load((Activity) getContext(), mediaItem.getUri().toString(), -1, thumbImage);
            }
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to VdsAgent before the cell does anything else.
                VdsAgent.onClick(this, v);
                if (itemListener != null && data != null && data instanceof MediaItem2) {
                    itemListener.onPlayIconClick(GalleryCellView.this, (MediaItem2) data);
                }
            }
        });

        playIcon.setOnLongClickListener(longClickListener);
        playIcon.setOnTouchListener(touchListener);

        thumbImage.setOnLongClickListener(longClickListener);
        thumbImage.setOnTouchListener(touchListener);

        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemListener != null && data != null && data instanceof MediaItem2) {
                    itemListener.onImageClick(GalleryCellView.this, (MediaItem2) data);
                }
            }
        });
    }

    /**
     * The cell's own selected state is left unchanged. The check box receives it so that a
     * state-based drawable can change, and the mask and check box are shown only while the item is
     * selected.
     */
    @Override
    public void setSelected(boolean selected) {
        // 调用ImageView的setSelected方法来处理选中状态
        checkBox.setSelected(selected);

        if (selected) {
            selectMask.setVisibility(VISIBLE);
            checkBox.setVisibility(VISIBLE);
        } else {
            selectMask.setVisibility(INVISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This returns whatever bind last received, which may not be a MediaItem2, or null before the
     * first bind.
     */
    public Object getData() {
        return data;
    }

    public Bitmap getThumbnail() {
        // This returns null while the thumbnail has no drawable or one that is not a
        // BitmapDrawable, for example before a load has finished.
        if (thumbImage.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbImage.getDrawable();
            return bitmapDrawable.getBitmap();
        }
        return null;
    }


    /**
     * 事件监听器
     */
    public interface GalleryCellListener {

        /**
         * 点击图片
         *
         * @param galleryCellView 图片Item View
         * @param mediaItem       媒体文件实体
         */
        void onImageClick(GalleryCellView galleryCellView, MediaItem2 mediaItem);

        /**
         * 点击播放按钮
         *
         * @param galleryCellView 图片Item View
         * @param mediaItem       媒体文件实体
         */
        void onPlayIconClick(GalleryCellView galleryCellView, MediaItem2 mediaItem);

        /**
         * 长按触发
         *
         * @param galleryCellView 图片Item View
         * @param mediaItem       媒体文件实体
         */
        void onItemLongClick(GalleryCellView galleryCellView, MediaItem2 mediaItem);


        /**
         * 按下
         *
         * @param galleryCellView 图片Item View
         * @param mediaItem       媒体文件实体
         */
        void onTouchDown(GalleryCellView galleryCellView, MediaItem2 mediaItem);

        /**
         * 抬起
         *
         * @param galleryCellView 图片Item View
         * @param mediaItem       媒体文件实体
         */
        void onTouchUp(GalleryCellView galleryCellView, MediaItem2 mediaItem);

    }


}
