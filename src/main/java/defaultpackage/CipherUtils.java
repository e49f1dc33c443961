/*
 * Reversible XOR encoding for strings and byte arrays, plus an MD5 hex digest. Strings become
 * UTF-8 bytes, are XORed with key bytes and are carried as Base64 text, and decoding runs the same
 * steps backwards. encrypt and decrypt use keyBytes, the Base64 methods take a caller's key, and
 * decryptStream reads a stream's text before decoding it. Errors are printed, and the methods
 * return null or partial text instead of throwing.
 */
package defaultpackage;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CipherUtils {

	/**
	 * Shared key for encrypt, decrypt, encryptBytes and decryptBytes; the array is public and its
	 * contents can change, which would alter every result.
	 */
	public final static byte[] keyBytes = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '0' };

	/**
	 * 简单算法
	 * 
	 * @param bytes
	 * @param cipher
	 * @return
	 */
	public static byte[] xorWithByte(byte[] bytes, byte cipher) {
		try {
			byte[] ret = new byte[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				ret[i] = (byte) (bytes[i] ^ cipher);
			}
			return ret;
		} catch (Exception e) {
			// A null input array ends here as null rather than as an exception.
			return null;
		}
	}

	/**
	 * 简单算法
	 * 
	 * @param bytes
	 * @param keyBuffer
	 * @return
	 */
	public static byte[] xorWithKey(byte[] bytes, byte[] keyBuffer) {
		byte[] tmpBytes = bytes;
		// Key bytes are applied one after another, so each output byte is the input byte XORed
		// with the XOR of all key bytes. Running it twice with the same key restores the input,
		// which is why encryptBytes and decryptBytes are identical. An empty key returns the input
		// array itself.
		for (int i = 0; i < keyBuffer.length; i++) {
			tmpBytes = xorWithByte(tmpBytes, keyBuffer[i]);
		}
		return tmpBytes;
	}

	public static String encrypt(String content) {
		return encryptString(content, new String(keyBytes));
	}

	public static String decrypt(String content) {
		return decodeFromBase64(content, new String(keyBytes));
	}

	// 字符串进行异或加密
	public static String encryptString(String str, String key) {
		String encryptStr = null;
		try {
			encryptStr = encodeToBase64(str.getBytes("utf-8"), key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encryptStr;
	}

	public static byte[] encryptBytes(byte[] src) {
		return xorWithKey(src, keyBytes);
	}

	public static byte[] decryptBytes(byte[] src) {
		return xorWithKey(src, keyBytes);
	}

	// 将加密后的字节数组，转换为字符串
	public static String encodeToBase64(byte[] b, String key) {
		String s = null;
		try {
			byte[] bk = key.getBytes("utf-8");
			byte[] encoderByte = xorWithKey(b, bk);
			s = new String(Base64.encode(encoderByte, Base64.DEFAULT), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	// 解密
	public static String decodeFromBase64(String s, String key) {
		String decoderStr = null;
		try {
			// Reverses encodeToBase64: Base64 decoding first, then the same XOR, then UTF-8 text.
			byte[] decode = Base64.decode(s, Base64.DEFAULT);
			byte[] decoderBytes = xorWithKey(decode, key.getBytes("utf-8"));
			decoderStr = new String(decoderBytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoderStr;
	}

	/**
	 * 对字符串进行MD5编码
	 */
	private static String md5Digest(String strSrc, String encName) {
		String strDes = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			if (null != encName) {
				md.update(strSrc.getBytes(encName));
			} else {
				md.update(strSrc.getBytes());
			}
			byte[] bt = md.digest();
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				// Pads single-digit values, so byte 0x0a becomes "0a" and the 16-byte digest
				// always gives 32 hex characters.
				if (Integer.toHexString(0xFF & bt[i]).length() == 1) {
					hexValue.append("0").append(Integer.toHexString(0xFF & bt[i]));
				} else {
					hexValue.append(Integer.toHexString(0xFF & bt[i]));
				}
			}
			strDes = hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDes;
	}

	/**
	 * 对字符串进行MD5编码
	 * 
	 * @param strSrc
	 * @return
	 */
	public static String md5(String strSrc) {
		return md5Digest(strSrc, null);
	}

	/**
	 * 解密数据流
	 * 
	 * @param is
	 * @param key
	 * @return
	 */
	public static String decryptStream(InputStream is, String key) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(is, Charset.forName("utf-8")));
			// Reads only while the reader reports ready, then decodes all collected text at once.
			while (bf.ready()) {
				char value = (char) bf.read();
				sb.append(value);
			}
			bf.close();
			return decodeFromBase64(sb.toString(), key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if reading or closing throws; returns the undecoded text read so far.
		return sb.toString();
	}
}
