package defaultpackage;

/** Told by a preview page when its image could not be shown or its placeholder can go. */
public interface ImageLoadCallback {

    void onLoadFailed();

    void hideDisplayView();
}
