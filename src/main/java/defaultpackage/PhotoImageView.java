package defaultpackage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * The image view of a still wallpaper page.
 */
public class PhotoImageView extends AppCompatImageView {

    public PhotoImageView(Context context) {
        super(context);
    }
}
