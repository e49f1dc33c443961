/*
 * An immutable value: every field is set once by the constructor and only read afterwards.
 */
package defaultpackage;

/**
 * One thread's byte range of a DownloadTask: bytes startPos..endPos (inclusive) of url, completeSize of them fetched.
 */
public class DownloadSegment {

    private final int threadId;
    private final int startPos;
    private final int endPos;
    private final int completeSize;
    private final String url;

    /**
     * Arguments follow field order; e.g. a segment covering bytes 0..1023 with 512 done passes
     * startPos 0, endPos 1023, completeSize 512, so 1024 bytes in all and 512 remain.
     */
    public DownloadSegment(int threadId, int startPos, int endPos, int completeSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public String getUrl() {
        return url;
    }
}
