/*
 * Keeps one shared manager for on-demand videos and playback recordings. It pairs the platform
 * DownloadManager, which runs the tasks, with an xUtils database of BaijiayunDownloadInfo records
 * and an in-memory list mirroring those rows. The first getInstance call opens the database, loads
 * the stored records, sets the target folder and sets a quality order chosen from
 * MainActivity.selectedTab. Each later call reapplies the order for the current tab and reloads
 * task info. addDownload saves or reuses a record, then requests a task and starts it, deleting
 * the record again if task creation fails.
 */
package download;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import scheduler.SchedulerProvider;
import callback.ResultConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 下载管理器
 */
public class VodDownloadManager {

    /**
     * Set once by getInstance. Later calls return this same object whatever context they pass.
     */
    public static VodDownloadManager instance;
    /**
     * Static and assigned in the constructor, so every method that uses it relies on getInstance
     * having run once.
     */
    public static DownloadManager downloadManager;

    // 默认画质优先级
    private static List<VideoDefinition> preferredDefinitions = new ArrayList<>(Arrays.asList(
            VideoDefinition.SD,
            VideoDefinition.HD,
            VideoDefinition.SHD,
            VideoDefinition._720P,
            VideoDefinition._1080P));

    /**
     * The context from the first getInstance call. Contexts passed later are not stored.
     */
    private Context context;
    private DbManager db;
    /**
     * In-memory copy of the database rows plus records added since. getDownloadInfos hands out
     * this very list, so callers see later additions and removals.
     */
    private final List<BaijiayunDownloadInfo> downloadInfos = new ArrayList<BaijiayunDownloadInfo>();

    private VodDownloadManager(Context context) {
        super();
        this.context = context;

        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("baijiayunvod").setDbVersion(1);
        db = x.getDb(daoConfig);

        try {
            // A null result or a DbException leaves the list empty. The exception is only logged.
            List<BaijiayunDownloadInfo> diList = db.selector(BaijiayunDownloadInfo.class).findAll();
            if (diList != null) {
                for (BaijiayunDownloadInfo di : diList) {
                    downloadInfos.add(di);
                }
            }
        } catch (DbException e) {
            LogUtil.d(e.getMessage(), e);
        }
        downloadManager = DownloadService.getDownloadManager(context);
        // The folder is the external files directory followed by /ytk/baijiayunvod/.
        downloadManager.setTargetFolder(context.getExternalFilesDir("") + "/ytk/baijiayunvod/");
        // Tab 0 and any unknown tab put SD first, tab 1 puts HD first, and tab 2 puts SHD first.
        // 720P and 1080P always come last, in that order.
        switch (MainActivity.selectedTab) {
            case 0:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SD,
                        VideoDefinition.HD,
                        VideoDefinition.SHD,
                        VideoDefinition._720P,
                        VideoDefinition._1080P));
                break;
            case 1:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.HD,
                        VideoDefinition.SHD,
                        VideoDefinition.SD,
                        VideoDefinition._720P,
                        VideoDefinition._1080P));
                break;
            case 2:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SHD,
                        VideoDefinition.SD,
                        VideoDefinition.HD,
                        VideoDefinition._720P,
                        VideoDefinition._1080P));
                break;
            default:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SD,
                        VideoDefinition.HD,
                        VideoDefinition.SHD,
                        VideoDefinition._720P,
                        VideoDefinition._1080P));
                break;
        }
        // Applies the order chosen above, then has DownloadManager load its saved task info.
        downloadManager.setPreferredDefinitionList(preferredDefinitions);
        downloadManager.loadDownloadInfo();
    }

    public static VodDownloadManager getInstance(Context context) {
        // The second null test inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (VodDownloadManager.class) {
                if (instance == null) {
                    instance = new VodDownloadManager(context);
                }
            }
        } else {
            // For an existing instance, the quality order is rebuilt from the tab selected now,
            // using the same table as the constructor.
            switch (MainActivity.selectedTab) {
                case 0:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SD,
                            VideoDefinition.HD,
                            VideoDefinition.SHD,
                            VideoDefinition._720P,
                            VideoDefinition._1080P));
                    break;
                case 1:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.HD,
                            VideoDefinition.SHD,
                            VideoDefinition.SD,
                            VideoDefinition._720P,
                            VideoDefinition._1080P));
                    break;
                case 2:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SHD,
                            VideoDefinition.SD,
                            VideoDefinition.HD,
                            VideoDefinition._720P,
                            VideoDefinition._1080P));
                    break;
                default:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SD,
                            VideoDefinition.HD,
                            VideoDefinition.SHD,
                            VideoDefinition._720P,
                            VideoDefinition._1080P));
                    break;
            }
            downloadManager.setPreferredDefinitionList(preferredDefinitions);
            // Task info is reloaded on every call after the first, including the repeated calls
            // inside the loop of DownloadStarter.isPlaybackCached.
            downloadManager.loadDownloadInfo();
        }
        return instance;
    }

    /**
     * 加入下载
     */
    public void addDownload(String alieName, final String tk, final String videoId, final String token, final String label, DownloadType type) throws DbException {
        DownloadTask task = null;
        // The existing task is looked up only to copy its total length into a new record.
        // Long.valueOf throws NumberFormatException for a non-numeric videoId, and that exception
        // propagates to the caller.
        if (type != null) {
            if (type == DownloadType.Video) {
                task = findTask(Long.valueOf(videoId), 1);
            } else if (type == DownloadType.Playback) {
                task = findTask(Long.valueOf(videoId), 0);
            }
        }

        BaijiayunDownloadInfo downloadInfo = null;
        try {
            // A record is reused when both label and vodid match. A lookup error is printed and
            // treated as not found, so a new row is created.
            downloadInfo = db.selector(BaijiayunDownloadInfo.class).where("label", "=", label).and("vodid", "=", videoId).findFirst();
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        if (downloadInfo == null) {
            downloadInfo = new BaijiayunDownloadInfo();
            // A new record starts in the Downloading state with no save path and auto-resume on.
            // Its type is 1 for Video and 0 for Playback, and it is left unset for null.
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(true);
            downloadInfo.setLabel(label);
            downloadInfo.setTvid(tk);
            downloadInfo.setVodid(videoId);
            downloadInfo.setToken(token);
            if (type != null) {
                if (type == DownloadType.Video) {
                    downloadInfo.setType(1);
                } else if (type == DownloadType.Playback) {
                    downloadInfo.setType(0);
                }
            }
            // The first argument, already formatted by the callers, becomes the category label and
            // is also passed to the task factory.
            downloadInfo.setCategorylabel(alieName);
            if (task != null)
                downloadInfo.setFileLength(task.getTotalLength());
            String filePath = null;
            downloadInfo.setFileSavePath(filePath);
            downloadInfo.setState(TaskStatus.Downloading.getType());
            try {
                // A save failure is only printed. The record is still added to the list and the
                // download still starts.
                db.saveBindingId(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // contains and indexOf use BaijiayunDownloadInfo.equals. A matching entry is replaced at
        // its old position, so list order is kept while the object just read takes its place.
        if (downloadInfos.contains(downloadInfo)) {
            int position = downloadInfos.indexOf(downloadInfo);
            downloadInfos.remove(downloadInfo);
            downloadInfos.add(position, downloadInfo);
        } else {
            downloadInfos.add(downloadInfo);
        }
        BaijiayunDownloadInfo finalDownloadInfo = downloadInfo;
        // Only Video starts an on-demand task. Playback and null both go to the playback path.
        if (type == DownloadType.Video) {
            startVideoDownload(alieName, Long.valueOf(videoId), token, finalDownloadInfo);
        } else {
            startPlaybackDownload(alieName, Long.valueOf(videoId), token, finalDownloadInfo);
        }
    }

    /**
     * 开始回放下载
     */
    private void startPlaybackDownload(String tk, long roomId, String token, BaijiayunDownloadInfo finalDownloadInfo) {
        if (downloadManager != null) {
            // The numeric videoId serves as the roomId here. The first lambda starts the delivered
            // task; the second reports the error and removes the record saved by addDownload.
            downloadManager.newPlaybackDownloadTask(tk, roomId, 0, token, "BKWBJYInfo", -1).a(SchedulerProvider.get()).a((ResultConsumer<? super DownloadTask>) (DownloadTask task) -> startPlaybackTask(task), (ResultConsumer<? super Throwable>) e -> onPlaybackDownloadError(finalDownloadInfo, e));
        }
    }

    private static void startPlaybackTask(DownloadTask task) throws Exception {
        task.start();
    }

    /**
     * Shows the failure in a toast on the application context, then deletes the record so a failed
     * playback is not left in the list.
     */
    private void onPlaybackDownloadError(BaijiayunDownloadInfo finalDownloadInfo, Throwable e) throws Exception {
        e.printStackTrace();
        Toast tipToast = CustomToast.createToast(x.app(), "回放下载" + e.getMessage(), Toast.LENGTH_LONG);
        tipToast.show();
        VdsAgent.showToast(tipToast);
        deleteDownload(finalDownloadInfo);
    }

    /**
     * 开始点播下载
     */
    private void startVideoDownload(String tk, long videoId, String token, BaijiayunDownloadInfo finalDownloadInfo) {
        // Same flow as startPlaybackDownload, for an on-demand video identified by videoId.
        if (downloadManager != null) {
            downloadManager.newVideoDownloadTask(tk, videoId, token, "BKWBJYInfo").a(SchedulerProvider.get()).a((ResultConsumer<? super DownloadTask>) (DownloadTask task) -> startVideoTask(task), (ResultConsumer<? super Throwable>) e -> onVideoDownloadError(finalDownloadInfo, e));
        }
    }

    private static void startVideoTask(DownloadTask task) throws Exception {
        task.start();
    }

    private void onVideoDownloadError(BaijiayunDownloadInfo finalDownloadInfo, Throwable e) throws Exception {
        e.printStackTrace();
        Toast tipToast = CustomToast.createToast(x.app(), "点播下载" + e.getMessage(), Toast.LENGTH_LONG);
        tipToast.show();
        VdsAgent.showToast(tipToast);
        deleteDownload(finalDownloadInfo);
    }

    public void pauseDownload(BaijiayunDownloadInfo downloadInfo) {
        if (downloadManager != null) {
            // The lookup uses the record's stored type (0 compares roomId, 1 compares videoId) and
            // its parsed vodid. If no task matches, nothing happens.
            DownloadTask task = findTask(Long.parseLong(downloadInfo.getVodid()), downloadInfo.getType());
            if (task != null) {
                task.pause();
            }
        }
    }

    public void resumeDownload(BaijiayunDownloadInfo downloadInfo) {
        if (downloadManager != null) {
            // Resuming starts the matching task again. A record without a task is left untouched.
            DownloadTask task = findTask(Long.parseLong(downloadInfo.getVodid()), downloadInfo.getType());
            if (task != null) {
                task.start();
            }
        }
    }

    public void deleteDownload(BaijiayunDownloadInfo baijiayunDownloadInfo) throws DbException {
        // The steps run in order: task out of DownloadManager, row out of the database, entry out
        // of the in-memory list. A DbException from db.delete leaves the in-memory entry in place.
        DownloadTask task = findTask(Long.parseLong(baijiayunDownloadInfo.getVodid()), baijiayunDownloadInfo.getType());
        if (task != null) {
            downloadManager.deleteTask(task);
        }
        db.delete(baijiayunDownloadInfo);
        downloadInfos.remove(baijiayunDownloadInfo);
        updateDownloadInfo(baijiayunDownloadInfo);
    }

    public void updateDownloadInfo(BaijiayunDownloadInfo downloadInfo) throws DbException {
        db.update(downloadInfo);
    }

    public List<BaijiayunDownloadInfo> getFinishedDownloads() {
        // Builds a new list on each call, holding only records whose state equals the Finish
        // status. The records themselves are the shared objects.
        List<BaijiayunDownloadInfo> finishedInfos = new ArrayList<>();
        if (downloadInfos != null) {
            for (BaijiayunDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.getState() == TaskStatus.Finish.getType())
                    finishedInfos.add(downloadInfo);
            }
        }
        return finishedInfos;
    }

    public List<BaijiayunDownloadInfo> getDownloadInfos() {
        List<BaijiayunDownloadInfo> downloadInfoList = new ArrayList<>();
        if (downloadInfos != null) {
            // downloadInfos is final and initialised, so this always returns the internal list
            // itself, never the empty fallback.
            downloadInfoList = downloadInfos;
        }
        return downloadInfoList;
    }

    public List<BaijiayunDownloadInfo> getUnfinishedDownloads() {
        List<BaijiayunDownloadInfo> unfinishedInfos = new ArrayList<>();
        if (downloadInfos != null) {
            for (BaijiayunDownloadInfo downloadInfo : downloadInfos) {
                // Keeps every record not in the Finish state, Downloading included, in list order.
                if (downloadInfo.getState() != TaskStatus.Finish.getType())
                    unfinishedInfos.add(downloadInfo);
            }
        }
        return unfinishedInfos;
    }

    public List<DownloadTask> getAllTasks() {
        if (downloadManager == null) {
            // null only when DownloadService supplied no manager. getDownloadTasks passes that
            // null on.
            return null;
        }
        return downloadManager.getAllTasks();
    }

    public DownloadTask findTask(long infoVideoId, int type) {
        DownloadTask returnTask = null;
        // Linear scan that returns the first task whose id matches, or null. For a type other than
        // 0 or 1 the compared id stays 0, so only an infoVideoId of 0 matches, and then the first
        // task wins.
        for (int i = 0; i < downloadManager.getAllTasks().size(); i++) {
            DownloadTask task = downloadManager.getAllTasks().get(i);
            long videoId = 0;
            if (type == 0) {
                videoId = task.getVideoDownloadInfo().roomId;
            } else if (type == 1) {
                videoId = task.getVideoDownloadInfo().videoId;
            }
            if (videoId == infoVideoId) {
                returnTask = task;
                break;
            }
        }
        return returnTask;
    }

}
