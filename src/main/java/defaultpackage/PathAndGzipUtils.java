/*
 * Static helpers: joinPaths concatenates path parts without doubling a single slash at each joint,
 * and the gzip pair turns a string into gzipped text and back, using the platform default charset
 * for the string's bytes.
 */
package defaultpackage;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PathAndGzipUtils {
	public static String joinPaths(String... paths) {
		
		if (paths == null || paths.length == 0) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		for (String item: paths) {
			
			// Example: ("a/", "/b", "c") gives "a/b/c": the leading slash of "/b" is dropped after
			// "a/", and a slash is added before "c". An empty part after text adds a trailing
			// slash, so ("a", "") gives "a/".
			boolean slashed = false;
			if (!TextUtils.isEmpty(item) && item.codePointAt(0) == '/') {
				slashed = true;
			}
			
			if  (builder.length() > 0 && builder.codePointAt(builder.length() -1) == '/') {
				if (slashed) {
					builder.append(item, 1, item.length());
				} else {
					builder.append(item);
				}
				
			} else {
				if (slashed) {
					builder.append(item);
				} else {
					if (builder.length() > 0) {
						builder.append('/');
					}
					builder.append(item);
				}
			}
		}
		
		return builder.toString();
	}
	
	// gzips the string and encodes the bytes as text
	public static String gzipCompress(String rawValue) {
		if (rawValue == null || rawValue.length() == 0) {
			return rawValue;
		}
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		GZIPOutputStream os = null;
		try {
			os = new GZIPOutputStream(outstream);
			os.write(rawValue.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					// Closing writes the gzip trailer, so the bytes are encoded only after this
					// finally block has run.
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		try {
			return ByteTextCodec.encode(outstream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String gzipDecompress(String gzip) {
		if (gzip == null || gzip.length() == 0) {
			return gzip;
		}
		
		// Stays empty on any failure, so bad or non-gzip input yields "" rather than null.
		String strOut = "";
		GZIPInputStream gin = null;

		try {
			gin = new GZIPInputStream(new ByteArrayInputStream(ByteTextCodec.decode(gzip)));
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			int count;
	        byte data[] = new byte[256];
	        // Reads 256-byte chunks until read returns -1 at the end of the stream.
	        while ((count = gin.read(data)) >= 0) {
	           os.write(data, 0, count);
	        }
	        strOut = new String(os.toByteArray());
	        os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gin != null) {
				try {
					gin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return strOut;
	}
}
