/*
 * Asks the user to confirm a batch download of several course videos, then queues each one with
 * VodDownloadManager. downloadVideos passes straight to checkNetworkAndDownload. That method adds
 * a mobile-data warning dialog when isWifi is false. Both paths end in confirmAndCacheCourse,
 * whose own confirm dialog does the queuing. The four lists are parallel: entry i of each list
 * together describes one video.
 */
package download;

import android.view.View;
import android.widget.Toast;

import com.baijiayun.download.constant.DownloadType;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadConfirmHelper {

    /**
     * 确认并缓存课程
     */
    public static void downloadVideos(final BaseActivity activity, boolean isWifi, ArrayList<String> teacherNames,ArrayList<String>  roomIds, ArrayList<String>  sessions, ArrayList<String> labels, String parentCatename, String videInfo, String siteId, boolean showToast, DownloadType type) {
        // Public entry point that adds nothing, so every check lives in the private methods below.
        checkNetworkAndDownload(activity, isWifi, teacherNames, roomIds, sessions, labels, parentCatename, videInfo, siteId, showToast, type);
    }

    /**
     * 检查网络并下载
     */
    private static void checkNetworkAndDownload(final BaseActivity activity, boolean isWifi, ArrayList<String> tvids, ArrayList<String> vidId, ArrayList<String>  tokens, ArrayList<String> labels, String aliname, String imagePath, String siteId, boolean showToast, DownloadType type) {
        try {
            // On mobile data, nothing is queued unless the user presses the confirm button. The
            // cancel button gets a null listener.
            if (!isWifi) {
                activity.showTwoButtonDialog("提示", "当前处于移动数据网络，确定继续？", "确定", new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int dialogId, View v) {
                        confirmAndCacheCourse(activity, tvids, vidId, tokens, labels, aliname, imagePath, siteId, showToast, type);
                    }
                }, "取消", null);
            } else {
                confirmAndCacheCourse(activity, tvids, vidId, tokens, labels, aliname, imagePath, siteId, showToast, type);
            }
        } catch (Exception e) {
            // Catches only failures raised while a dialog is being shown. Work done later inside a
            // button callback runs outside this try.
            e.printStackTrace();
            Toast tipToast = CustomToast.createToast(activity, "下载出错", Toast.LENGTH_SHORT);
            tipToast.show();
            VdsAgent.showToast(tipToast);
        }
    }

    /**
     * 确定并缓存课程
     */
    private static void confirmAndCacheCourse(final BaseActivity activity, ArrayList<String> teacherNames, ArrayList<String> roomIds, ArrayList<String>  sessions, ArrayList<String> labels, String parentCatename, String videInfo, String siteId, boolean showToast, DownloadType type) {
        activity.showTwoButtonDialog("提示", "确定缓存该视频课程么？", "确定", new BaseDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int dialogId, View v) {
                try {
                    // The loop runs over teacherNames.size(), so roomIds, sessions and labels must
                    // each hold at least that many entries. Otherwise get throws
                    // IndexOutOfBoundsException, which is not caught here. The same formatted
                    // siteId and type are used for every video.
                    for (int i = 0; i < teacherNames.size(); i++) {
                        //加入下载
                        VodDownloadManager.getInstance(activity).addDownload(TimeUtils2.format(siteId), teacherNames.get(i), roomIds.get(i), sessions.get(i), labels.get(i), type);
                    }
                    // The toast is built on x.app(), the application context, rather than on the
                    // activity.
                    if (showToast) {
                        Toast tipToast = CustomToast.createToast(x.app(), "已开始下载，\n本视频请在缓存目录3中查看", Toast.LENGTH_LONG);
                        tipToast.show();
                        VdsAgent.showToast(tipToast);
                    }
                } catch (DbException e) {
                    // A DbException from addDownload ends the loop. Videos queued before it stay
                    // queued, the rest are skipped, and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, "取消", null);
    }

}
