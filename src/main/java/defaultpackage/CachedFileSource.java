/*
 * An ImageProcessor that reads its model data from a file in the app's internal files directory.
 * The file is named by passing the cached file name through FileNameEncoder. openModelStream opens
 * that file and release drops the context, so path and stream calls must come before release.
 */
package defaultpackage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 设置缓存文件的滤镜类型
 */
public class CachedFileSource extends ImageProcessor {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ZIP = TYPE_IMAGE + 1;
    public static final int TYPE_VIDEO = TYPE_ZIP + 1;
    public static final int TYPE_AUDIO = TYPE_VIDEO + 1;
    private Context context;
    /**
     * 缓存文件名
     */
    private String fileName;

    public CachedFileSource(Context context, int sourceType, String filterType, Uri previewUri, String fileName, boolean thirdParty) {
        super(context, sourceType, filterType, previewUri, thirdParty);
        this.context = context;
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return context.getFilesDir().getAbsolutePath() + File.separator + encodedFileName();
    }

    private String encodedFileName() {
        return FileNameEncoder.encode(fileName);
    }

    public String getZipPath() {
        // Appends "zip" with no dot or separator, so a path ending in "/x" becomes "/xzip".
        return getLocalPath() + "zip";
    }

    @Override
    public InputStream openModelStream() {
        try {
            File file = new File(getLocalPath());
            // Returns null rather than throwing when the file is missing, is a directory, or
            // cannot be opened.
            if (file.exists() && file.isFile()) {
                return new FileInputStream(file);
            }
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public void release() {
        context = null;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getSourceUri() {
        return getUri();
    }
}
