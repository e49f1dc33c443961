/*
 * Each engine owns at most one MediaPlayer. startVideo creates it when the surface appears, or on
 * becoming visible with no player or with a chosen path different from the one playing.
 * Preparation is asynchronous; the prepared callback starts playback only if that player is still
 * current and the wallpaper is visible. Visibility changes pause or resume a prepared player, and
 * destroying the surface or the engine releases it.
 */
package com.ixrotec.scanning.wallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import defaultpackage.Logger;
import defaultpackage.WallpaperState;

/**
 * Live wallpaper that loops the chosen video, muted, on the wallpaper surface. The video is the
 * one WallpaperState holds (the saved path, else the one just picked); it plays while the
 * wallpaper is visible and is prepared again when the surface or the chosen video changes.
 */
public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer player;
        /**
         * The path the current player was given; onVisibilityChanged compares it with
         * WallpaperState's to notice a newly chosen video.
         */
        private String playingPath;
        /**
         * Set only by the prepared callback; start, pause and isPlaying are guarded by it because
         * MediaPlayer rejects them before preparation.
         */
        private boolean prepared;
        /**
         * Remembered so the asynchronous prepared callback knows whether to start playback.
         */
        private boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            startVideo(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Covers a player that was never created, failed, or was released, as well as a
                // changed choice.
                if (player == null || !TextUtils.equals(WallpaperState.getInstance().getVideoPathOrDefault(), playingPath)) {
                    startVideo(getSurfaceHolder());
                } else if (prepared && !player.isPlaying()) {
                    player.start();
                }
            } else if (player != null && prepared && player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            stopVideo();
            // Releasing before super lets the player drop the surface while it is still valid.
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            stopVideo();
            super.onDestroy();
        }

        private void startVideo(SurfaceHolder holder) {
            // Releasing first keeps one player per engine; the old player's late prepared callback
            // is ignored by the mp != player check.
            stopVideo();
            String path = WallpaperState.getInstance().getVideoPathOrDefault();
            // Without a path or a surface no player is left, so the next time the wallpaper
            // becomes visible it tries again.
            if (TextUtils.isEmpty(path) || holder == null || holder.getSurface() == null) {
                return;
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
            playingPath = path;
            try {
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A player released and replaced before it finished preparing may still
                        // call back; ignoring it keeps prepared tied to the current player.
                        if (mp != player) {
                            return;
                        }
                        prepared = true;
                        if (visible) {
                            // If hidden, the player stays prepared but idle until
                            // onVisibilityChanged(true) starts it.
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.e("VideoWallpaperService", "cannot play " + path + ": " + e);
                // On failure, such as an unreadable path, the player is released and cleared, so
                // the next show retries.
                stopVideo();
            }
        }

        private void stopVideo() {
            if (player != null) {
                player.release();
                player = null;
                playingPath = null;
                prepared = false;
            }
        }
    }
}
