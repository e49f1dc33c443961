/*
 * Playback controls for a video view that is also a ZoomableView; VideoTextureView implements it.
 */
package defaultpackage;

import android.net.Uri;
import android.view.View;

interface VideoControl extends ZoomableView //在视图上播放
{
    public void play();

    public void stop();

    public void releasePlayer();

    public void resetPlayer();

    public void setFrameVideoViewListener(VideoPlayerListener listener);

    public void reload();

    public void setVideoSource(View coverView, Uri url, boolean zoom);
}
