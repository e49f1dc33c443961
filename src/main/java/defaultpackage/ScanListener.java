package defaultpackage;

/**
 * Callback of the media scan and delete helpers: one call per file handled, one when all are done.
 */
public interface ScanListener<T> {

    void onItemScanned(T item, boolean success);

    void onScanFinished(boolean completed);
}
