/*
 * ResourceFilter whose resource is loaded through ResourceLoader from a raw resource id, with
 * texture reloading switched off at construction.
 */
package defaultpackage;

import android.support.annotation.RawRes;

public class RawResourceFilter extends ResourceFilter {

    @RawRes
    private int resourceId;

    public RawResourceFilter(int resourceId) {
        super();
        this.reloadTexture = false;
        this.resourceId = resourceId;
        // Must follow the resourceId assignment, because called earlier it would load with id 0.
        loadResource();
    }

    @Override
    public void loadResource() {
        this.resource = ResourceLoader.load(resourceId);
    }

    @Override
    public void onTextureReady(int textureId) {
        super.onTextureReady(textureId);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

}
