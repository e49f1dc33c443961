/*
 * An ImageProcessor whose model data comes from a raw resource bundled with the app, chosen by
 * resourceId.
 */
package defaultpackage;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * 资源文件是raw下的
 */
public class RawResourceSource extends ImageProcessor {
    private Context context;
    private int resourceId;

    public RawResourceSource(Context context,
                             int sourceType,
                             String filterType,
                             Uri previewUri,
                             int resourceId,
                             boolean thirdParty) {
        super(context, sourceType, filterType, previewUri, thirdParty);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public InputStream openModelStream() {
        // Uses the stored context, so it must run before release clears that context. The caller
        // owns the returned stream.
        return context.getResources().openRawResource(resourceId);
    }

    @Override
    public void release() {
        context = null;
    }
}
