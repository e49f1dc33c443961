/*
 * Hides the cover view once MediaPlayer reports that the first video frame is rendering, and
 * reports only that info code as handled.
 */
package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

public class RenderStartHider implements MediaPlayer.OnInfoListener {

    private View mCoverView;

    public RenderStartHider(View coverView) {
        super();
        mCoverView = coverView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

            mCoverView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

}
