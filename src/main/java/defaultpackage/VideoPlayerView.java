package defaultpackage;

import android.content.Context;

import com.components.TextureVideoPlayer;

/**
 * The wallpaper screen's one video view, moved into whichever page is shown: it plays the page's
 * video in a loop, pauses when the page is left and is released with the screen.
 */
public class VideoPlayerView extends TextureVideoPlayer {

    public VideoPlayerView(Context context) {
        super(context);
        setVideoMode(1);
    }

    public void setVideoPath(String path) {
        setUrl(path);
    }

    public void setLooping(boolean looping) {
        setLoopingInternal(looping);
    }

    public void play() {
        start();
    }

    public void pause() {
        pausePlayback();
    }

    public void release() {
        releasePlayer();
    }
}
