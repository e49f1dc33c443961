/*
 * Static helpers for video playback. They provide a shared HttpProxyCacheServer that turns URLs
 * into proxy URLs backed by a "video-cache" disk directory, and a loader for the ijkplayer native
 * libraries. Two aspect-ratio calculations compare height-to-width ratios of the video and of the
 * display area against the shared 1.6 limit.
 */
package com.ixrotec.scanning.utils;

import android.util.Pair;

import defaultpackage.AppContextHolder;
import defaultpackage.FileUtils;

import java.io.File;

import com.danikula.videocache.HttpProxyCacheServer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoUtils {

    private static HttpProxyCacheServer proxyServer;

    private static final float ASPECT_RATIO_LIMIT = 1.6f;

    /**
     * Worked out once, when the class is first initialised, from the context available at that
     * moment.
     */
    private static String cacheDir = FileUtils.getDiskCacheDir(AppContextHolder.getContext(), "video-cache");

    public static String getProxyUrl(String url) {
        // The proxy server is built on the first request and reused for every later URL.
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer.Builder(AppContextHolder.getContext())
                    .cacheDirectory(new File(getCacheDir()))
                    .build();
        }

        return proxyServer.getProxyUrl(url);
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void loadNativeLibraries() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static ScaleType chooseScaleType(Pair<Integer, Integer> videoSize, Pair<Integer, Integer> areaSize) {
        int videoWidth = videoSize.first;
        int videoHeight = videoSize.second;
        int areaWidth = areaSize.first;
        int areaHeight = areaSize.second;

        float videoRatio = (float) videoHeight / (float) videoWidth;
        float areaRatio = (float) areaHeight / (float) areaWidth;

        // Example: a 1080x1920 video (ratio 1.78) in a 1080x1080 area (ratio 1.0) gives 1.78, at
        // least 1.6, so FIT_CENTER. A 1920x1080 video in a 1080x1920 area gives 0.32, so
        // CENTER_CROP. A zero width makes a ratio infinite or NaN rather than throwing.
        float aspectRatio = videoRatio / areaRatio;

        if (aspectRatio >= ASPECT_RATIO_LIMIT) {
            return ScaleType.FIT_CENTER;
        } else {
            return ScaleType.CENTER_CROP;
        }
    }

    public static Pair<Integer, Integer> calculateFitSize(Pair<Integer, Integer> videoSize, Pair<Integer, Integer> areaSize) {
        int videoWidth = videoSize.first;
        int videoHeight = videoSize.second;
        int areaWidth = areaSize.first;
        int areaHeight = areaSize.second;

        float videoRatio = (float) videoHeight / (float) videoWidth;
        float areaRatio = (float) areaHeight / (float) areaWidth;

        float aspectRatio = videoRatio / areaRatio;
        // Example: a 1080x1920 video (1.78) in a 1000x1500 area (1.5) gives 1.19, below 1.6, so
        // the height is kept: (1280, 1920). A 1920x1080 video in a 1080x1920 area falls to the
        // else branch and keeps the width: (1920, 3413).
        if (videoRatio >= areaRatio && aspectRatio < ASPECT_RATIO_LIMIT) {
            return new Pair<>((int) (videoHeight / areaRatio), videoHeight);
        } else {
            return new Pair<>(videoWidth, (int) (videoWidth * areaRatio));
        }
    }

    public enum ScaleType {
        FIT_CENTER,
        CENTER_CROP
    }
}
