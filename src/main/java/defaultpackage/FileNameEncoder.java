package defaultpackage;

/** Makes a file name from a download URL: its MD5 in hex. */
public class FileNameEncoder {

    public static String encode(String url) {
        return DigestUtils.md5(url);
    }
}
