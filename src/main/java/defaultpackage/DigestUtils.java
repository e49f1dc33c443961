/*
 * Turns a string's bytes, in the platform default charset, into a lowercase hex digest. MD5 uses a
 * table lookup that maps each byte to two digits, while SHA-256 and SHA-512 share digest2, which
 * pads Integer.toHexString output instead. The two paths differ on input: md5 hashes an empty
 * string, digest2 returns null for it, and both return null for null.
 */
package defaultpackage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final String HEX_DIGITS[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5(String origin) {
        if (origin == null) {
            return null;
        }
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = bytesToHex(md.digest(resultString.getBytes()))
                    .toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return resultString;
    }

    /**
     * 将字节数组转为16进制字符串
     */
    private static String bytesToHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHex(byte b) {
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; e.g. -1 becomes 255,
        // which splits into 15 and 15 and gives "ff".
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String sha256(String plainText) {
        return digest2(plainText, "SHA-256");
    }

    public static String sha512(String plainText) {
        return digest2(plainText, "SHA-512");
    }

    private static String digest2(String plainText, String encAlg) {
        if (plainText == null || plainText.length() <= 0) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance(encAlg);
            md.update(plainText.getBytes());
            byte[] bt = md.digest();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bt.length; i++) {
                // Masking with 0xFF drops sign extension; toHexString gives a single digit below
                // 16, so 0x0a becomes "a" and is padded to "0a" to keep two digits per byte.
                String s = Integer.toHexString(bt[i] & 0xFF);
                if (s.length() == 1)
                    sb.append('0');
                sb.append(s);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
