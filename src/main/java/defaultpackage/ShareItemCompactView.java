package defaultpackage;

import android.content.Context;

/**
 * The row form of ShareItemView: the icon with its label beside it.
 */
public class ShareItemCompactView extends ShareItemView {

    public ShareItemCompactView(Context context) {
        super(context, true);
    }
}
