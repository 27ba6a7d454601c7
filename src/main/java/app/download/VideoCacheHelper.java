/*
 * Queues a single video into OfflineCacheManager. cacheVideo and cacheVideoWithFlag URL-decode the
 * address, add the selected course's title, and call cacheVideoWithNetworkCheck. That method
 * builds the key, stops with a toast when categoryId is already cached, and asks for confirmation
 * on mobile data. confirmCacheVideo then either shows a final prompt or adds the download at once,
 * as mIfStopNormally decides. Database errors show a short "下载出错" toast.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.OfflineCacheManager;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

/**
 * 视频缓存辅助类
 *
 */
public class VideoCacheHelper {

    public static void cacheVideo(BaseActivity context, boolean isWifiConnect,
                                  String directVideoPlayUrl, String name, String categoryId, String goodsId,
                                  String resourceName, boolean firstWatchs) {
        try {
            // A failed decode leaves the address as passed; "utf-8" is always supported, so this
            // catch is not expected to run.
            directVideoPlayUrl = URLDecoder.decode(directVideoPlayUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The trailing true makes confirmCacheVideo always show the final "确定缓存" prompt on this
        // path.
        cacheVideoWithNetworkCheck(context, isWifiConnect, directVideoPlayUrl, name, categoryId,
                App.getInstance().selectedCourse.getTitle(), goodsId, resourceName, firstWatchs, true);
    }

    public static void cacheVideoWithFlag(BaseActivity context, boolean isWifiConnect,
                                          String directVideoPlayUrl, String name, String categoryId, String goodsId,
                                          String resourceName, boolean firstWatchs, boolean mIfStopNormally) {
        try {
            directVideoPlayUrl = URLDecoder.decode(directVideoPlayUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Passing mIfStopNormally false skips only the final prompt; the mobile-data question
        // still appears when not on Wi-Fi.
        cacheVideoWithNetworkCheck(context, isWifiConnect, directVideoPlayUrl, name, categoryId,
                App.getInstance().selectedCourse.getTitle(), goodsId, resourceName, firstWatchs, mIfStopNormally);
    }

    public static void cacheVideoWithNetworkCheck(final BaseActivity context, boolean isWifiConnect,
                                                  final String directVideoPlayUrl,
                                                  final String name,
                                                  final String categoryId,
                                                  final String title,
                                                  final String goodsId,
                                                  final String resourceName,
                                                  final boolean firstWatchs,
                                                  final boolean mIfStopNormally) {
        // The key comes from the decoded address, while the duplicate check below is done on
        // categoryId.
        final String videoKey = TimeUtils.toCacheKey(directVideoPlayUrl);

        // Warning is true, so a duplicate shows a long toast and the method returns before any
        // dialog.
        if (isVideoCachedWithWarning(context, categoryId, true)) {
            return;
        }

        try {
            if (!isWifiConnect) {
                // 取消 has no listener, so declining on mobile data queues nothing.
                context.showTwoButtonDialog(null, "当前处于移动数据网络，确定继续？", "确定",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int buttonId, View view) {
                                confirmCacheVideo(context, videoKey, name, categoryId, title, goodsId, resourceName, firstWatchs, mIfStopNormally);
                            }
                        }, "取消", null);
            } else {
                confirmCacheVideo(context, videoKey, name, categoryId, title, goodsId, resourceName, firstWatchs, mIfStopNormally);
            }
        } catch (Exception e) {
            // Only failures while showing the dialog are caught here; the callbacks run later and
            // handle their own DbException.
            e.printStackTrace();
            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
            mToast.show();VdsAgent.showToast(mToast);
        }
    }

    private static void confirmCacheVideo(final BaseActivity context, final String videoKey, final String name,
                                          final String categoryId, final String title, final String goodsId,
                                          final String resourceName, final boolean firstWatchs, final boolean mIfStopNormally) {
        // Not on Wi-Fi with mIfStopNormally true, the user sees two dialogs; on Wi-Fi with it
        // false, the video is added with none.
        if (mIfStopNormally) {
            context.showTwoButtonDialog(null, "确定缓存该视频课程么？", "确定", new BaseDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int buttonId, View view) {
                    try {
                        // This runs in the click callback after the caller has returned, so the
                        // database error has to be turned into a toast here.
                        OfflineCacheManager.getInstance().addDownload(videoKey, name, categoryId, resourceName, firstWatchs);
                    } catch (DbException e) {
                        e.printStackTrace();
                        CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                        mToast.show();VdsAgent.showToast(mToast);
                    }
                }
            }, "取消", null);
        } else {
            try {
                // Added immediately on the calling thread, with the same error toast as the dialog
                // path.
                OfflineCacheManager.getInstance().addDownload(videoKey, name, categoryId, resourceName, firstWatchs);
            } catch (DbException e) {
                e.printStackTrace();
                CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                mToast.show();VdsAgent.showToast(mToast);
            }
        }
    }

    public static boolean isVideoCached(Context context, String videoId) {
        // Silent form of the check: looks the id up in the offline cache and shows no toast.
        return isVideoCachedWithWarning(context, videoId, false);
    }

    public static boolean isVideoCachedWithWarning(Context context, String videoId, boolean warning) {
        // isCached is asked twice, once for the toast and once for the result, so the return
        // reflects the second query.
        if (OfflineCacheManager.getInstance().isCached(videoId) && warning) {
            CustomToast mToast = CustomToast.createToast(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            mToast.show();VdsAgent.showToast(mToast);
        }
        return OfflineCacheManager.getInstance().isCached(videoId);
    }
}
