/*
 * Downloads one URL into a local file in byte-range segments, each fetched by its own thread.
 * getDownloaderInfo must run first: it reads the content length, sizes the file and splits the
 * range into segments. download() then starts a thread for each unfinished segment. Each thread
 * writes at its own offset, records its progress back into segments, and posts what 1 progress or
 * what 2 failure messages to the handler. pause() makes the threads stop after their current
 * chunk, and a later download() resumes from the recorded offsets.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件下载任务类
 * 
 */
public class DownloadTask<T extends Serializable> {
	/**
	 * State moves from IDLE to DOWNLOADING in download(), to PAUSED in pause() and back to IDLE in
	 * reset().
	 */
	private static final int STATE_IDLE = 1;

	private static final int STATE_DOWNLOADING = 2;

	private static final int STATE_PAUSED = 3;

	private Context context;
	private String url;

	private Handler handler;

	private String localPath;

	/**
	 * Copy-on-write, so each thread can replace its own entry while download() iterates the list.
	 */
	private CopyOnWriteArrayList<DownloadSegment> segments;

	private T contentInfo;
	private int fileSize;
	/**
	 * Volatile because pause() and reset() write it from other threads than the DownloadThreads
	 * that read it.
	 */
	private volatile int state = STATE_IDLE;
	private int type;

	private int segmentCount;

	public DownloadTask(String url, String localPath, int segmentCount,
			Context context, Handler handler, T contentInfo, int type) {
		this.url = url;
		this.localPath = localPath;
		this.segmentCount = segmentCount;
		this.handler = handler;
		this.context = context;
		this.type=type;
		this.contentInfo = contentInfo;
	}

	public boolean isDownloading() {
		return state == STATE_DOWNLOADING;
	}

	/**
	 * Splits the length into segmentCount ranges, with the last range taking the remainder: 1000
	 * bytes in 3 segments gives 0–332, 333–665 and 666–999. segmentCount must be at least 1, or
	 * the division throws. Each call rebuilds the segments with nothing completed.
	 */
	public DownloadInfo getDownloaderInfo() {
		fetchFileLength();

		int segmentSize = fileSize / segmentCount;
		this.segments = new CopyOnWriteArrayList<DownloadSegment>();
		DownloadSegment segment;
		for (int segIndex = 0; segIndex < segmentCount - 1; segIndex++) {
			segment = new DownloadSegment(segIndex, segIndex
					* segmentSize, (segIndex + 1) * segmentSize - 1, 0, url);
			this.segments.add(segment);
		}

		segment = new DownloadSegment(segmentCount - 1,
				(segmentCount - 1) * segmentSize, fileSize - 1, 0, url);
		this.segments.add(segment);

		return new DownloadInfo(fileSize, 0, url);
	}

	/**
	 * The local file is created at full length up front so each segment can write at its own
	 * offset. A failure, a missing length among them, is reported to the handler as what 2, and
	 * fileSize then keeps its earlier value.
	 */
	private void fetchFileLength() {
		try {
			URL connection_url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) connection_url
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			fileSize = conn.getContentLength();

			File file = new File(localPath);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}

			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			try {
				accessFile.setLength(fileSize);
			} finally {
				accessFile.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 下载失败
			Message message = handler.obtainMessage(2);
			Bundle bundle = new Bundle();
			bundle.putSerializable("contentInfoBO", contentInfo);
			bundle.putInt("type", type);
			message.setData(bundle);
			message.sendToTarget();
		}
	}

	/**
	 * Does nothing before getDownloaderInfo has built the segments or while a download is already
	 * running. After a pause it starts threads again from each segment's recorded progress.
	 */
	public void download() {
		if (this.segments == null) {
			return;
		}

		if (state == STATE_DOWNLOADING) {
			return;
		}
		state = STATE_DOWNLOADING;
		for (DownloadSegment segment : segments) {
			// A segment whose next byte would lie past its end is finished: for the range 0–332
			// with 333 bytes complete, 333 > 332, so no thread starts.
			if (segment.getStartPos() + segment.getCompleteSize() > segment.getEndPos()) {
				continue;
			}
			new DownloadThread(segment.getThreadId(), segment.getStartPos(),
					segment.getEndPos(), segment.getCompleteSize(),
					segment.getUrl()).start();
		}
	}

    public void pause() {
        state = STATE_PAUSED;
	}

    public void reset() {
        state = STATE_IDLE;
	}

	/**
	 * Fetches one segment's byte range; offset is that segment's index in segments.
	 */
	public class DownloadThread extends Thread {
		private String url;
		private int start;
		private int end;
		private int offset;
		private int downloaded;

		public DownloadThread(int offset, int start, int end, int downloaded,
				String url) {
			this.start = start;
			this.offset = offset;
			this.end = end;
			this.downloaded = downloaded;
			this.url = url;
		}

		@Override
		public void run() {
		    AgentInitializer.initialize();
		    String deviceModel = Build.BRAND + ":" + Build.MODEL;
		    AppInfoUtils.collectInfo(context);
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				URL connection_url = new URL(url);
				connection = (HttpURLConnection) connection_url
						.openConnection();
				connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestMethod("GET");

               
				// Requests only the bytes not yet written, so a resumed segment continues where it
				// stopped; the seek below puts the file position at the same byte.
				connection.setRequestProperty("Range", "bytes="
						+ (start + downloaded) + "-" + end);

				randomAccessFile = new RandomAccessFile(localPath, "rwd");
				randomAccessFile.seek(start + downloaded);
				is = connection.getInputStream();

				byte[] buffer = new byte[1024 * 4];
				int length = -1;
				while ((length = is.read(buffer)) != -1) {
					randomAccessFile.write(buffer, 0, length);

					downloaded += length;
					// Stores the new count in the shared list so that a later download() resumes
					// from it.
					segments.set(offset, new DownloadSegment(offset, start, end, downloaded, url));
					// 上传主界面数据
					Message message = handler.obtainMessage(1);
					Bundle bundle = new Bundle();
					bundle.putString("downloadUrl", url);
					bundle.putInt("compeleteSize", downloaded);
					bundle.putInt("fileSize", fileSize);
					bundle.putString("localFile", localPath);
					bundle.putInt("type", type);

					bundle.putSerializable("contentInfoBO", contentInfo);
					message.setData(bundle);
					message.sendToTarget();

					// Pause is checked only after a chunk has been written and reported, so up to
					// one more 4 KB read lands after pause().
					if (state == STATE_PAUSED) {
                        return;
					}
				}
			} catch (Exception e) {
			    // 下载失败
			    Message message = handler.obtainMessage(2);
                // Any connection or I/O error posts what 2 with the bean and type, which the
                // manager uses to drop the id and call onFinished; the finally block still closes
                // the stream, file and connection.
                Bundle bundle = new Bundle();
                bundle.putSerializable("contentInfoBO", contentInfo);
                bundle.putInt("type", type);

                message.setData(bundle);
                message.sendToTarget();
                return;
			} finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
				if (connection != null) {
					try {
						connection.disconnect();
					} catch (Throwable t) {
					}
				}
			}
		}

	}
}
