package defaultpackage;

import android.util.Base64;

/**
 * Turns bytes into text and back, as Base64.
 */
public class ByteTextCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
