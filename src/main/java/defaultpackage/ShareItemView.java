package defaultpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A share-target cell: the target app's icon with its label underneath. It keeps the
 * ShareAppInfo it shows, so a click can find the app to share to.
 */
public class ShareItemView extends RelativeLayout {

    private ImageView mIcon;
    private TextView mLabel;
    private ShareAppInfo itemData;

    public ShareItemView(Context context) {
        this(context, false);
    }

    /** A compact cell puts the label to the right of the icon instead of below it. */
    protected ShareItemView(Context context, boolean compact) {
        super(context);
        int iconSize = DensityUtil.dpToPx(context, compact ? 32 : 48);
        mIcon = new ImageView(context);
        mIcon.setId(View.generateViewId());
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        mLabel = new TextView(context);
        mLabel.setSingleLine(true);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (compact) {
            iconParams.addRule(CENTER_VERTICAL);
            labelParams.addRule(RIGHT_OF, mIcon.getId());
            labelParams.addRule(CENTER_VERTICAL);
            labelParams.leftMargin = DensityUtil.dpToPx(context, 12);
        } else {
            iconParams.addRule(CENTER_HORIZONTAL);
            labelParams.addRule(BELOW, mIcon.getId());
            labelParams.addRule(CENTER_HORIZONTAL);
            mLabel.setGravity(Gravity.CENTER);
        }
        addView(mIcon, iconParams);
        addView(mLabel, labelParams);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmLabel() {
        return mLabel;
    }

    public ShareAppInfo getItemData() {
        return itemData;
    }

    public void setItemData(ShareAppInfo itemData) {
        this.itemData = itemData;
    }

    /**
     * One share target: an activity of an installed app that accepts a send intent. A null
     * package name marks the "more" entry that expands the list.
     */
    public static class ShareAppInfo {
        private final String packageName;
        private final String activityName;
        private final Drawable icon;
        private final CharSequence label;

        public ShareAppInfo(String packageName, String activityName, Drawable icon, CharSequence label) {
            this.packageName = packageName;
            this.activityName = activityName;
            this.icon = icon;
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public CharSequence getLabel() {
            return label;
        }
    }

    /** Row views kept in a list row's tag, so recycled rows skip the lookups. */
    public static class ItemViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
