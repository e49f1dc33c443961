/*
 * Callbacks for when the player has finished preparing and when the video is tapped.
 */
package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoPlayerListener {

    public void onVideoPrepared(MediaPlayer mp); //视频播放器就绪

    public void onViewTap(View view,float x,float y);//在视频上点击

}
