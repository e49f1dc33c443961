/*
 * Mutable holder for one download. It keeps a numeric state (0 unless one is given), a paused
 * flag, the source URL with a file name taken from it, and a display label. It also holds either a
 * single MediaItem2 or a list of them. Selection calls pass straight through to the single item.
 */
package defaultpackage;

import java.util.ArrayList;

/** this class represent the record of downloading object */
public class DownloadRecord {
    private int state = 0;
    private boolean paused;

    private String fileName;
    private MediaItem2 item;

    private String url;
    private String label;

    private ArrayList<MediaItem2> items;

    public DownloadRecord(int state) {
        super();
        this.state = state;
    }

    public DownloadRecord() {
        super();
        this.state = 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlAndFileName(String srcAddress) {
        this.url = srcAddress;
        int lastIndex = url.lastIndexOf("/");
        this.fileName = url.substring(lastIndex);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public MediaItem2 getItem() {
        return item;
    }

    public void setItem(MediaItem2 item) {
        this.item = item;
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItems(ArrayList<MediaItem2> items) {
        this.items = items;
    }

    public ArrayList<MediaItem2> getItems() {
        return items;
    }

    public boolean hasItems() {
        // True for any non-null list, including an empty one.
        return items != null;
    }

    public boolean isItemSelected() {
        // The item must be set first, since both selection methods call it directly.
        return item.isSelected();
    }

    public void setItemSelected(boolean item) {
        this.item.setSelected(item);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
