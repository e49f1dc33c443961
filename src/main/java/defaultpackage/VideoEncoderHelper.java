/*
 * Caches the AVC encoder's MediaCodecInfo and uses it to find frame sizes the encoder accepts.
 * loadCodecInfo must succeed before isSizeSupported2 or the find methods run on API 21 or later,
 * because they read codecInfo without a null check. The find methods probe outward from a
 * requested value and fall back to SizeCalculator.alignSize.
 */
package defaultpackage;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;

public class VideoEncoderHelper {

    private static VideoEncoderHelper instance;
    private MediaCodecInfo codecInfo;
    private static final int MAX_SEARCH_STEP = 50;

    public static VideoEncoderHelper getInstance() {
        if(instance == null) {
            synchronized (VideoEncoderHelper.class) {
                if(instance == null) {
                    instance = new VideoEncoderHelper();
                }
            }
        }

        return instance;
    }

    private VideoEncoderHelper() {

    }

    public void loadCodecInfo() {
        try {
            MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // Only the codec's info is kept; the codec itself is released right away. An
            // IOException leaves codecInfo unchanged.
            codecInfo = mediaCodec.getCodecInfo();
            mediaCodec.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isSizeSupported2(final int videoWidth, final int videoHeight) {
        final MediaCodecInfo.CodecCapabilities mediaCodecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        final MediaCodecInfo.VideoCapabilities videoCapabilities = mediaCodecCapabilities.getVideoCapabilities();
        return videoCapabilities.isSizeSupported(videoWidth, videoHeight);
    }

    public int findSupportedWidth(final int lastValue, final int videoHeight) {
        int vw = lastValue;
        // VideoCapabilities exists only from API 21, so older devices get the aligned value
        // without probing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SizeCalculator.alignSize(vw);
        }

        boolean supported = isSizeSupported2(vw, videoHeight);
        int step = 0;
        // The search alternates below and above the start, with lower values tried first at each
        // distance. From 1083 the order is 1083, 1082, 1084, 1081, 1085, and so on, up to 50 away
        // on each side.
        while(!supported && step < MAX_SEARCH_STEP) {
            step++;
            vw = lastValue - step;
            supported = isSizeSupported2(vw, videoHeight);
            if(supported) break;
            vw = lastValue + step;
            supported = isSizeSupported2(vw, videoHeight);
        }
        // If no supported width is found within 50 steps, the aligned original is returned instead.
        if(!supported) vw = SizeCalculator.alignSize(lastValue);

        return vw;
    }

    public int findSupportedHeight(final int videoWidth, final int lastValue) {
        int vh = lastValue;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SizeCalculator.alignSize(vh);
        }

        boolean supported = isSizeSupported2(videoWidth, vh);
        int step = 0;
        // Same alternating search as findSupportedWidth, here varying the height while the width
        // stays fixed.
        while(!supported && step < MAX_SEARCH_STEP) {
            step++;
            vh = lastValue - step;
            supported = isSizeSupported2(videoWidth, vh);
            if(supported) break;
            vh = lastValue + step;
            supported = isSizeSupported2(videoWidth, vh);
        }
        // If no supported height is found within 50 steps, the aligned original is returned instead.
        if(!supported) vh = SizeCalculator.alignSize(lastValue);

        return vh;
    }
}
