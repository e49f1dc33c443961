/*
 * Sets one shared typeface on TextViews, either bold or regular. animateText, applyStyle2,
 * applyStyle4 and applyStyle6 make the text bold, and every other method makes it regular. No text
 * is animated.
 */
package defaultpackage;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's text face to a TextView: titles bold, other text regular.
 */
public class TextAnimator {

    /**
     * Public and changeable; a new value only affects views styled after the change.
     */
    public static Typeface typeface = Typeface.DEFAULT;

    /**
     * Applies the shared face in the bold style.
     */
    public static void setBold(TextView view) {
        view.setTypeface(typeface, Typeface.BOLD);
    }

    public static void setNormal(TextView view) {
        view.setTypeface(typeface, Typeface.NORMAL);
    }

    public static void apply(TextView view) {
        setNormal(view);
    }

    public static void attach(TextView view) {
        setNormal(view);
    }

    public static void animateText(TextView view) {
        setBold(view);
    }

    public static void animateContent(TextView view) {
        setNormal(view);
    }

    public static void animateSecondary(TextView view) {
        setNormal(view);
    }

    public static void applyStyle2(TextView view) {
        setBold(view);
    }

    public static void applyStyle3(TextView view) {
        setNormal(view);
    }

    public static void applyStyle4(TextView view) {
        setBold(view);
    }

    public static void applyStyle5(TextView view) {
        setNormal(view);
    }

    public static void applyStyle6(TextView view) {
        setBold(view);
    }
}
