package defaultpackage;

/**
 * EventBus event posted by DownloadManager2 when a download kept by its url ends.
 */
public class TextEvent {

    public final String url;
    public final boolean done;

    public TextEvent(String url, boolean done) {
        this.url = url;
        this.done = done;
    }
}
