/*
 * A process-wide singleton that starts bean downloads, tracks each download's status and percent
 * progress, and passes them on to registered listeners. DownloadTask threads post to the
 * main-thread handler: what 1 carries bytes done and total size, and what 2 reports a failure. The
 * handler turns each message into an id and updates progressMap and the listeners. On completion
 * it finishes the download by type, either saving a magazine record (type 5) or unzipping a
 * resource package (type 4008), and then drops the id's state. downloadTasks is keyed by URL while
 * statusMap and progressMap use the id, so removeDownload takes both; most public methods
 * synchronize on the instance.
 */
package defaultpackage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 文件下载管理类
 * 
 */
public class DownloadManager2
{
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static DownloadManager2 instance;

    /**
     * Status values stored in statusMap; getStatus reports STATE_IDLE for a key with no entry.
     */
    public static final int STATE_IDLE = 1;

    public static final int STATE_DOWNLOADING = 2;

    public static final int STATE_PAUSED = 3;

    public static final int STATE_FINISHED = 4;

    /**
     * Tasks keyed by download URL; getDownloadTask reuses an existing entry, so one URL maps to
     * one DownloadTask and its segments.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

    /**
     * Percent progress from 0 to 100, keyed by the bean-derived id, or by the URL for non-bean
     * downloads.
     */
    private Map<String, Integer> progressMap = new HashMap<String, Integer>();

    /**
     * Matched against the id given to notifyProgress and notifyFailed through each listener's
     * getUrl() value.
     */
    private HashSet<DownloadListener> listeners = new HashSet<DownloadListener>();

    /**
     * Status per id; isDownloading counts both STATE_DOWNLOADING and STATE_PAUSED as in progress.
     */
    private Map<String, Integer> statusMap = new HashMap<String, Integer>();

    /**
     * PreferenceStore key under which startDownload saves the start time of the latest download,
     * in milliseconds.
     */
    public static final String LAST_DOWNLOAD_TIME = "last_download_time";

    private DownloadManager2()
    {
    }

    /**
     * The class-level lock keeps two first callers from each creating their own instance.
     */
    public static synchronized DownloadManager2 getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadManager2();
        }
        return instance;
    }


    /**
     * Bound to the main looper, so messages posted by DownloadTask threads are handled one at a
     * time on the UI thread, in the order they were posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Progress message: compeleteSize and fileSize are byte counts as DownloadThread sends
            // them, and compeleteSize counts only the bytes of the segment that sent it.
            if (msg.what == 1)
            {
                Bundle bundle = msg.getData();
                int type=bundle.getInt("type");
                String url = bundle.getString("downloadUrl");
                String localFile = bundle.getString("localFile");
                int compeleteSize = bundle.getInt("compeleteSize");
                int fileSize = bundle.getInt("fileSize");

                // Bean downloads are keyed by an id taken from the bean; any other payload, null
                // included, goes to the URL-keyed branch below.
                Object obj = bundle.getSerializable("contentInfoBO");
                if (obj instanceof StoreOnlineBean)
                {
                    StoreOnlineBean contentInfo = (StoreOnlineBean)obj;
                    // Id choice: bean type 3 uses the package name, bean type 2 the bean id,
                    // message type 4 overrides both with the name, and an empty result falls back
                    // to the package name. A type 2 bean with an empty id is therefore keyed by
                    // its package name.
                    String id = "";
                    if (((StoreOnlineBean) obj).getType() == 3)
                    {
                        id = contentInfo.getPkgName();
                    }
                    else if (((StoreOnlineBean) obj).getType() == 2)
                    {
                        id = contentInfo.getId();
                    }
                    if(type==4){
                        id=contentInfo.getName();
                    }
                    if (TextUtils.isEmpty(id))
                    {
                        id = contentInfo.getPkgName();
                    }

                    // A size of zero or less gives no ratio and an empty id gives no key, so the
                    // message is ignored.
                    if (fileSize <= 0 || TextUtils.isEmpty(id))
                    {
                        return;
                    }

                    //下载成功
                    if (compeleteSize >= fileSize)
                    {
                        // On completion the task is reset to idle and dropped, so a new request
                        // for this URL builds a fresh task.
                        if (downloadTasks.get(url) != null)
                        {
                            downloadTasks.get(url).reset();
                        }
                        downloadTasks.remove(url);
                        
                        // Types 1, 3 and 4 do no post-processing here, and their status and
                        // progress entries are left as they are.
                        if (type==1 || type==3 || type==4)
                        {
                            
                        }
                        else if(type==5){
                                // Type 5 stores the downloaded zip as a magazine record at local
                                // index 0. It then broadcasts, pushes 100 to the listeners (which
                                // also unregisters them) and drops the id's state.
                                MagazineBean magazine= StoreManager2.toMagazineBean(contentInfo, localFile);
                                magazine.setLocalIndex(0);
                                MagazineManager.getInstance().saveMagazine(magazine);
                                notifyDownloaded(AppContextHolder.getContext(), id, type);
                                progressMap.put(id, 100);
                                notifyProgress(id, 100);
                                removeDownload(id,contentInfo.getDownUrl());
                        }
                        else if(type==4008){
                            try
                            {
                                // The cache name ends in "tmp" (see startDownload), so cutting
                                // three characters gives the unzip folder: NORMAL_RES_DIR + "abc" +
                                // "tmp" unzips into NORMAL_RES_DIR + "abc". The archive is deleted
                                // after unzipping.
                                FileUtils.unzip(localFile, localFile.substring(0, localFile.length()-3), true);
                                FileUtils.deleteFile(new File(localFile));
                                notifyDownloaded(AppContextHolder.getContext(), id, type);
                                progressMap.put(id, 100);
                                notifyProgress(id, 100);
                                removeDownload(id,contentInfo.getDownUrl());
                            }
                            catch (Exception e)
                            {
                                // Any unzip failure deletes the archive, drops the id's state and
                                // reports the failure to the matching listeners.
                                FileUtils.deleteFile(new File(localFile));
                                removeDownload(id, contentInfo.getDownUrl());
                                notifyFailed(id);
                            }
                        }
                    }
                    else
                    {
                        // Partial progress becomes a percent capped at 99, so only the completion
                        // paths above report 100.
                        updateProgress(fileSize, compeleteSize, id, type);
                    }
                }
                else
                {
                    // Non-bean downloads are tracked by URL and announce completion with a
                    // TextEvent on the default EventBus.
                    if (fileSize <= 0)
                    {
                        return;
                    }
                    if (compeleteSize >= fileSize)
                    {
                        if (downloadTasks.get(url) != null)
                        {
                            downloadTasks.get(url).reset();
                        }
                        downloadTasks.remove(url);
                        // 发送通知
                        EventBus.getDefault().post(
                                new TextEvent(url, true));

                        progressMap.put(url, 100);
                        notifyProgress(url, 100);
                        // The URL is passed twice because it is both the status key and the task
                        // key.
                        removeDownload(url, url);
                    }
                    else
                    {
                        updateProgress(fileSize, compeleteSize, url, type);
                    }
                }
            }
            else if (msg.what == 2)
            {
                Bundle bundle = msg.getData();
                // Failure message: without a bundle or a bean there is nothing to identify the
                // download by, so the message is ignored.
                if (bundle == null)
                {
                    return;
                }
                Object obj = bundle.getSerializable("contentInfoBO");
                if (obj == null)
                {
                    return;
                }
  
                if (obj instanceof StoreOnlineBean)
                {
                    StoreOnlineBean contentInfo = (StoreOnlineBean)obj;
                    String id = "";
                    // Message type 4 keys by the name alone. Unlike the progress path, an empty
                    // name is not replaced by the package name, so the message is dropped below.
                    if(bundle.getInt("type")==4){
                        id=contentInfo.getName();
                    }else{
                        if (contentInfo.getType() == 3)
                        {
                            id = contentInfo.getPkgName();
                        }
                        else if (contentInfo.getType() == 2)
                        {
                            id = contentInfo.getId();
                        }
                        
                        if (TextUtils.isEmpty(id))
                        {
                            id = contentInfo.getPkgName();
                        }
                    }


                    if (TextUtils.isEmpty(id))
                    {
                        return;
                    }
                    // Clears the id's status, progress and task, then calls onFinished on the
                    // listeners registered for that id.
                    removeDownload(id,contentInfo.getDownUrl());
                    notifyFailed(id);
                }
                else
                {
                    // Uses the same event type and flag as the non-bean completion path.
                    EventBus.getDefault().post(
                            new TextEvent(bundle.getString("downloadUrl"), true));

                }
            }
        }
    };

    /**
     * Hex MD5 of the string's bytes in the platform default encoding. If MD5 is unavailable it
     * returns the decimal String.hashCode instead, and a null string throws NullPointerException.
     */
    public static String md5(String string) 
    {
        String reValue = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            reValue = toHex(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            int hashcode = string.hashCode();
            reValue = String.valueOf(hashcode);
        }
        return reValue;
    }

    /**
     * Two lowercase hex digits per byte: a byte of 10 gives "a", which is padded to "0a", so the
     * 16 MD5 bytes become 32 characters.
     */
    private static String toHex(byte[] bytes)
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            int value = bytes[i] & 0xff;
            String hexstring = Integer.toHexString(value);
            if (hexstring.length() == 1)
            {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexstring);
        }
        return stringBuilder.toString();
    }

    /**
     * Starts only StoreOnlineBean payloads, and only when external storage is available. Other
     * Serializable types are ignored without notice, while missing storage shows a long toast.
     */
    public synchronized void startBeanDownload(final Serializable contentInfoBO,
            int type)
    {
        if (StoragePaths.isExternalStorageAvailable())
        {
            if (contentInfoBO instanceof StoreOnlineBean)
            {
                StoreOnlineBean obj = (StoreOnlineBean) contentInfoBO;
                startDownload(obj, type);
            }
        }
        else
        {
            Toast toast=Toast.makeText(AppContextHolder.getContext(), "sdcard error ",
                    Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }
    
    /**
     * 直接下载地址到某个文件
     * @param downUrl
     * @param cacheFileFullName
     */
    public synchronized void downloadFile(String downUrl,String cacheFileFullName){
    	// Passes null content info and type 999, with the same argument order startDownload uses:
    	// URL, target path, "1".
    	FileDownloadTask fileDownloadTask = new FileDownloadTask(null,999);
		fileDownloadTask.execute(new String[] {downUrl, cacheFileFullName, "1"  });
    }

    /**
     * Only types 5 and 4008 start a transfer, and any other type only records the time. Each
     * started download marks its package-name id as downloading at 0 first; later updateStatus and
     * updateProgress calls change only ids that already have entries.
     */
    private void startDownload(StoreOnlineBean contentInfo, int type)
    {
	    // 记录下载时间
	    PreferenceStore.getInstance().putLong(LAST_DOWNLOAD_TIME, System.currentTimeMillis());
        // 下载压缩文件
        String downUrl = null;
        downUrl = contentInfo.getDownUrl();

        String id = "";
        id = contentInfo.getPkgName();
  
        if (type == 5)
        {
            // A magazine already in the database is broadcast as downloaded and not fetched again.
            if (MagazineManager.getInstance().isInDatabase(id))
            {
                notifyDownloaded(AppContextHolder.getContext(), id, type);
                return;
            }

            setStatus(id, DownloadManager2.STATE_DOWNLOADING);
            progressMap.put(id, 0);
            notifyProgress(id, 0);
            
            // Hashing the name together with the current time gives a new zip name on each
            // attempt, so a retry never writes into an earlier partial file.
            String name = md5(contentInfo.getName()
                    + String.valueOf(System.currentTimeMillis()));
            String cacheFileFullName = StoragePaths.getDirectory(AppContextHolder.getContext(), "downloadtmp") 
            		+ "/" + name+ ".zip";
            FileDownloadTask fileDownloadTask = new FileDownloadTask(contentInfo,type);
            fileDownloadTask
                    .execute(new String[] { downUrl, cacheFileFullName, "1" });
        }
        else if(type == 4008){
            // A resource already present locally is reported as downloaded without fetching it.
            if (MagazineManager.getInstance().hasLocalResource(id))
            {
                notifyDownloaded(AppContextHolder.getContext(), id, type);
                return;
            }

            setStatus(id, DownloadManager2.STATE_DOWNLOADING);
            progressMap.put(id, 0);
            notifyProgress(id, 0);
            String cacheFileFullName = MagazineManager.NORMAL_RES_DIR+contentInfo.getPkgName()+"tmp";
            String filterDir = String.valueOf(MagazineManager.NORMAL_RES_DIR);
            // Both the download file and the unzip folder must resolve inside NORMAL_RES_DIR. A
            // package name whose ".." or separators lead out of it ends as a failed download
            // before any request is made.
            if (!isInsideDirectory(filterDir, cacheFileFullName)
                    || !isInsideDirectory(filterDir, cacheFileFullName.substring(0, cacheFileFullName.length()-3)))
            {
                // The status and progress set just above are removed before the failure reaches
                // the listeners.
                removeDownload(id, downUrl);
                notifyFailed(id);
                return;
            }
            
    		FileDownloadTask fileDownloadTask = new FileDownloadTask(contentInfo,type);
    		fileDownloadTask
            .execute(new String[] { downUrl, cacheFileFullName, "1" });
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. A
     * trailing separator on the base keeps "/res" from matching "/res2/x", and the base path
     * itself does not count as inside. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(String baseDir, String path)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the field itself, so callers read and change the live map without the instance lock.
     */
    public Map<String, Integer> getStatusMap()
    {
        return statusMap;
    }

    /**
     * Reads without the instance lock; an id with no status returns false.
     */
    public boolean isDownloading(String id)
    {
        Integer status = statusMap.get(id);
        if (status == null)
        {
            return false;
        }
        if (statusMap.get(id) == DownloadManager2.STATE_PAUSED || statusMap.get(id) == DownloadManager2.STATE_DOWNLOADING)
        {
            return true;
        }
        return false;
    }

    /**
     * Changes only ids that already have a status, so late progress for a removed or never-started
     * id does not recreate it.
     */
    public synchronized void updateStatus(String id, int status)
    {
      if (statusMap.get(id)!=null)
      {
          statusMap.put(id, status);
      }
    }

    /**
     * Writes the status whether or not the id is already tracked, unlike updateStatus.
     */
    public synchronized void setStatus(String id, int status)
    {
        statusMap.put(id, status);
    }

    /**
     * Drops status, tasks and listeners, but neither pauses the running tasks nor clears progress;
     * stopAll does both.
     */
    public synchronized void clear()
    {
        statusMap.clear();
        downloadTasks.clear();
        listeners.clear();
    }

    /**
     * Pauses every task before dropping them, so each of their threads stops after the chunk it is
     * writing.
     */
    public synchronized void stopAll()
    {
        clearListeners();
        statusMap.clear();
        clearProgress();
        for (java.util.Map.Entry<String, DownloadTask> task : downloadTasks
                .entrySet())
        {
            task.getValue().pause();
        }
        downloadTasks.clear();
    }

    /**
     * Pausing the removed task stops its threads after their current chunk. An id or URL with no
     * entry is ignored.
     */
    public synchronized void removeDownload(String id, String downloadUrl)
    {
        statusMap.remove(id);
        progressMap.remove(id);
        DownloadTask downloadTask = downloadTasks.remove(downloadUrl);
        if (downloadTask != null)
        {
            downloadTask.pause();
        }
    }

    /**
     * A null or untracked key reads as STATE_IDLE.
     */
    public synchronized int getStatus(String url)
    {
        if (url == null)
        {
            return STATE_IDLE;
        }
        Integer status = statusMap.get(url);
        if (status == null)
        {
            return STATE_IDLE;
        }
        return status;
    }

    /**
     * Forwards the key and type to FilterStoreBroadcasts.dispatchStatus; the callers in this class
     * pass bean ids as the key.
     */
    public synchronized void notifyDownloaded(Context context, String url, int type)
    {
    	FilterStoreBroadcasts.dispatchStatus(context, url, type);
    }

    /**
     * Rounds the ratio to two decimals with US symbols, so the dot parses back as a decimal point
     * in any locale. 250 of 1000 bytes gives 0.25, which becomes 25. 999 of 1000 rounds 0.999 to
     * "1.00", giving 100, which is lowered to 99. A tracked id then moves to STATE_PAUSED.
     */
    public void updateProgress(int fileSize, int compeleteSize, 
            String downUrlOrPkgName, int type)
    {
        synchronized (this)
        {
            double dSize = fileSize;
            DecimalFormat decimalFormat = new DecimalFormat("0.00",
                    new DecimalFormatSymbols(new Locale("en", "US")));
            int progress = 0;
            double result = compeleteSize / dSize;
            String number = decimalFormat.format(result);
            progress = (int)(Double.parseDouble(number) * 100);
            if (progress == 100)
            {
                progress = 99;
            }

            notifyProgress(downUrlOrPkgName, progress);
            if (progressMap.get(downUrlOrPkgName) != null)
            {
                progressMap.put(downUrlOrPkgName, progress);
            }

            updateStatus(downUrlOrPkgName, DownloadManager2.STATE_PAUSED);
        }
    }

    /**
     * The second argument is a percent. Matches are collected and removed after the loop, so the
     * set is not changed while it is being iterated; at 100 each match is called one last time and
     * then unregistered.
     */
    public synchronized void notifyProgress(String id, int compeleteSize)
    {
        List<DownloadListener> removeDownloadListeners = new ArrayList<DownloadListener>();
        for (DownloadListener downloadListener : listeners)
        {
            String downloadId = downloadListener.getUrl();
            if (downloadId == null)
            {
                continue;
            }

            if (downloadId.equals(id))
            {
                downloadListener.onProgress(id, compeleteSize);
                if (compeleteSize == 100)
                {
                    removeDownloadListeners.add(downloadListener);
                }
            }
        }
        listeners.removeAll(removeDownloadListeners);
    }

    /**
     * Calls onFinished on each listener whose getUrl() equals the id; listeners with a null
     * getUrl() are skipped.
     */
    public synchronized void notifyFailed(String id)
    {
        List<DownloadListener> removeDownloadListeners = new ArrayList<DownloadListener>();
        for (DownloadListener downloadListener : listeners)
        {
            String downloadId = downloadListener.getUrl();
            if (downloadId == null)
            {
                continue;
            }

            if (downloadId.equals(id))
            {
                downloadListener.onFinished(id);
                removeDownloadListeners.add(downloadListener);
            }
        }
    }

    /**
     * A null URL or an untracked key gives 0.
     */
    public synchronized Integer getProgress(String url)
    {
        if (url == null)
        {
            return 0;
        }
        if (progressMap.get(url) == null)
        {
            return 0;
        }
        return progressMap.get(url);
    }

    public synchronized void clearProgress()
    {
        if (progressMap != null)
        {
            progressMap.clear();
        }
    }

    /**
     * Writes the value even when the key is not yet tracked, unlike updateProgress.
     */
    public synchronized void setProgress(String url, int progress)
    {
        progressMap.put(url, progress);
    }

    /**
     * Backed by a HashSet, so adding an equal listener a second time keeps only one entry.
     */
    public synchronized void addListener(DownloadListener listener)
    {
        listeners.add(listener);
    }

    public synchronized void removeListener(DownloadListener listener)
    {
        if (listener == null)
        {
            return;
        }
        listeners.remove(listener);
    }

    public synchronized void clearListeners()
    {
        listeners.clear();
    }

    /**
     * Returns the existing task when the URL already has one, and then localPath, segment,
     * contentInfo and type of this call are ignored. New tasks report to this class's main-thread
     * handler.
     */
    public synchronized DownloadTask getDownloadTask(String url, String localPath,
            int segment, Serializable contentInfo, int type)
    {
        DownloadTask downloadTask = null;
        if (downloadTasks.containsKey(url))
        {
            downloadTask = downloadTasks.get(url);
        }
        else
        {
            downloadTask = new DownloadTask(url, localPath, segment,
                    AppContextHolder.getContext(), handler, contentInfo, type);
            downloadTasks.put(url, downloadTask);
        }
        return downloadTask;
    }

}
