/*
 * Entry points for downloading a single video. They refuse when the caches are full, the course is
 * not bought or the video is already present, and otherwise queue it with VodDownloadManager.
 * cacheVideo and cacheVideoNotify enforce a 100-item limit summed across three cache managers,
 * then call startCaching. startCaching checks purchase status and duplicates, warns on mobile
 * data, and calls startCachingWithConfirm. That method either asks for confirmation or queues at
 * once, depending on isOfDownloadType. The other public methods report whether an id already
 * appears among live download tasks or stored download records, treating any lookup error as
 * already cached.
 */
package download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.OfflineCacheManager;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import videocache.OfflineVideoCache;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 缓存管理器
 */
public class DownloadStarter {


    /**
     * 缓存视频
     */
    public static void cacheVideo(boolean selReview, BaseActivity activity, boolean isWifi, String tvid, String vidId, String token, String label, String aliName, String imagePath, String siteid, boolean showToast, DownloadType type) {
        // The limit is shared: a video held by any of the three caches uses one slot.
        int cacheSize = OfflineCacheManager.getInstance().getDownloadList().size() + OfflineVideoCache.getInstance().getDownloadList().size() + VodDownloadManager.getInstance(activity).getDownloadInfos().size();
        // For example, 40 + 30 + 30 = 100 is refused, while 40 + 30 + 29 = 99 lets the download
        // proceed.
        if (cacheSize >= 100) {
            Toast tipToast = CustomToast.createToast(x.app(), "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
            tipToast.show();
            VdsAgent.showToast(tipToast);
        } else {
            // cacheVideo always passes true for isOfDownloadType, so the user is always asked to
            // confirm. cacheVideoNotify lets its caller choose.
            startCaching(selReview, activity, isWifi, tvid, vidId, token, label, aliName, imagePath, siteid, showToast, true, type);
        }
    }

    /**
     * 缓存消息提示
     */
    public static void cacheVideoNotify(boolean selReview, BaseActivity activity, boolean isWifi, String tvid, String vidId, String token, String label, String aliName, String imagePath, String siteid, boolean showToast, boolean isOfDownloadType, DownloadType type) {
        int cacheSize = OfflineCacheManager.getInstance().getDownloadList().size() + OfflineVideoCache.getInstance().getDownloadList().size() + VodDownloadManager.getInstance(activity).getDownloadInfos().size();
        if (cacheSize >= 100) {
            Toast tipToast = CustomToast.createToast(x.app(), "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
            tipToast.show();
            VdsAgent.showToast(tipToast);
        } else {
            startCaching(selReview, activity, isWifi, tvid, vidId, token, label, aliName, imagePath, siteid, showToast, isOfDownloadType, type);
        }
    }

    /**
     * 开始缓存
     */
    private static void startCaching(boolean selReview, final BaseActivity activity, boolean isWifi, final String tvid, final String vidId, final String token, final String label, final String aliName, final String imagePath, final String siteid, final boolean showToast, final boolean isOfDownloadType, DownloadType type) {

        // When selReview is false the user only sees an alert, and not even the duplicate check
        // runs.
        if (!selReview) {
            activity.showAlert("请购买课程后使用");
            return;
        }
        // 检查缓存
        if (checkVideoCachedWithToast(activity, vidId, type, true)) {
            // The duplicate check runs before any network prompt, with its toast forced on, so a
            // video already among the tasks never reaches a dialog.
            return;
        }
        try {
            // On mobile data the rest of the flow runs only from this dialog's confirm button.
            if (!isWifi) {
                activity.showTwoButtonDialog("提示", "当前处于移动数据网络，确定继续？", "确定", new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int dialogId, View v) {
                        startCachingWithConfirm(activity, tvid, vidId, token, label, aliName, imagePath, siteid, showToast, isOfDownloadType, type);
                    }
                }, "取消", null);
            } else {
                startCachingWithConfirm(activity, tvid, vidId, token, label, aliName, imagePath, siteid, showToast, isOfDownloadType, type);
            }
        } catch (Exception e) {
            // Covers errors thrown while showing the dialog or during the direct call on Wi-Fi,
            // not errors inside the button callback.
            e.printStackTrace();
            Toast tipToast = CustomToast.createToast(activity, "下载出错", Toast.LENGTH_SHORT);
            tipToast.show();
            VdsAgent.showToast(tipToast);
        }
    }

    /**
     * 确认并缓存
     */
    private static void startCachingWithConfirm(final BaseActivity activity, final String tvid, final String vidId, final String token, final String label, final String aliName, final String imagePath, final String siteid, final boolean showToast, final boolean isOfDownloadType, DownloadType type) {
        // true shows one more confirmation dialog before queuing. false queues immediately with
        // the same call and toast.
        if (isOfDownloadType) {
            activity.showTwoButtonDialog("提示", "确定缓存该视频课程么？", "确定", new BaseDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int dialogId, View v) {
                    try {
                        //加入下载
                        VodDownloadManager.getInstance(activity).addDownload(TimeUtils2.format(siteid), tvid, vidId, token, label, type);
                        if (showToast) {
                            Toast tipToast = CustomToast.createToast(x.app(), "已开始下载，\n本视频请在缓存中查看", Toast.LENGTH_LONG);
                            tipToast.show();
                            VdsAgent.showToast(tipToast);
                        }
                    } catch (DbException e) {
                        // A database failure is only printed, and the user gets no toast.
                        e.printStackTrace();
                    }
                }
            }, "取消", null);
        } else {
            try {
                //加入下载
                VodDownloadManager.getInstance(activity).addDownload(TimeUtils2.format(siteid), tvid, vidId, token, label, type);
                if (showToast) {
                    Toast tipToast = CustomToast.createToast(x.app(), "已开始下载，\n本视频请在缓存中查看", Toast.LENGTH_LONG);
                    tipToast.show();
                    VdsAgent.showToast(tipToast);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看视频是否被缓存
     */
    public static boolean checkVideoCachedWithToast(Context context, String vodid, DownloadType type, boolean showtoast) {
        // isVideoCached is evaluated first on every call, so the toast appears only when the video
        // is found and showtoast is true.
        if (isVideoCached(vodid, type) && showtoast) {
            Toast mTipToast = CustomToast.createToast(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            mTipToast.show();
            VdsAgent.showToast(mTipToast);
        }
        // The returned value comes from a fresh scan, separate from the one that decided the
        // toast.
        return isVideoCached(vodid, type);
    }

    /**
     * 查看当前视频是否被缓存
     */
    public static boolean isVideoCached(String vodId, DownloadType type) {
        try {
            // getDownloadTasks is called again on every pass and for each get, so each step reads
            // the manager's current task list.
            for (int i = 0; i < getDownloadTasks().size(); i++) {
                // Video matches on the task's videoId and Playback on its roomId, each converted
                // to a string and compared with vodId. Any other type never matches, and the
                // method returns false.
                if (type == DownloadType.Video) {
                    if (TextUtils.equals(String.valueOf(getDownloadTasks().get(i).getVideoDownloadInfo().videoId), vodId)) {
                        return true;
                    }
                } else if (type == DownloadType.Playback) {
                    if (TextUtils.equals(String.valueOf(getDownloadTasks().get(i).getVideoDownloadInfo().roomId), vodId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null task list, counts as a match. Callers like
            // startCaching then stop instead of queuing.
            e.printStackTrace();
            // 出错时按已缓存处理
            return true;
        }
        return false;
    }


    /**
     * 查看视频是否被缓存
     */
    public static boolean checkPlaybackCachedWithToast(Context context, String vodid, boolean showtoast) {
        // Same pattern as checkVideoCachedWithToast, but it checks stored download records rather
        // than live tasks.
        if (isPlaybackCached(vodid) && showtoast) {
            Toast mTipToast = CustomToast.createToast(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            mTipToast.show();
            VdsAgent.showToast(mTipToast);
        }
        return isPlaybackCached(vodid);
    }

    /**
     * 查看当前视频是否被缓存
     */
    public static boolean isPlaybackCached(String tvid) {
        try {
            // Compares the tvid kept on each record, not the vodid. The argument must therefore be
            // the value addDownload stored through setTvid.
            for (int i = 0; i < VodDownloadManager.getInstance(x.app()).getDownloadInfos().size(); i++) {
                if (TextUtils.equals(String.valueOf(VodDownloadManager.getInstance(x.app()).getDownloadInfos().get(i).getTvid()), tvid)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // As in isVideoCached, an error counts as already cached.
            e.printStackTrace();
            // 出错时按已缓存处理
            return true;
        }
        return false;
    }

    /**
     * 获取DownloadTask列表
     */
    public static List<DownloadTask> getDownloadTasks() {
        List<DownloadTask> list;
        try {
            // When the manager has no DownloadManager, getAllTasks returns null and that null is
            // returned unchanged. Only an exception produces the empty list.
            list = VodDownloadManager.getInstance(x.app()).getAllTasks();
        } catch (Exception e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

}
