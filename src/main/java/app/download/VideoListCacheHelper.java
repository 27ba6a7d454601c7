/*
 * Queues a batch of videos into OfflineCacheManager. downloadVideoList adds the selected course's
 * title, and downloadSelectedVideoList fixes isSelected to true. downloadVideoListWithNetworkCheck
 * asks for confirmation on mobile data, then confirmCacheVideoList either shows a final prompt or
 * adds everything at once. The URL, name and cover lists are read in parallel by index, and only
 * the first item receives the firstInMemberType flag. Nothing here checks for videos already
 * cached; isVideoListCachedWithWarning is a separate query for callers.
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

import java.util.ArrayList;

import org.xutils.ex.DbException;

public class VideoListCacheHelper {

    /**
     * The three lists must line up by index; kId travels on as the resourceName given to every
     * addDownload call.
     */
    public static void downloadVideoList(BaseActivity context, boolean seiIsWifiConnect,
                                         final ArrayList<String> directVideoPlayUrls,
                                         ArrayList<String> names,
                                         ArrayList<String> CoverUrls, String goodsId,
                                         String kId,
                                         boolean firstInMemberType) {
        // Reads App's selectedCourse title, so a course must be selected first.
        downloadSelectedVideoList(context, seiIsWifiConnect, directVideoPlayUrls, names,
                CoverUrls, App.getInstance().selectedCourse.getTitle(), goodsId, kId, firstInMemberType);
    }

    public static void downloadSelectedVideoList(BaseActivity context, boolean seiIsWifiConnect,
                                                 final ArrayList<String> directVideoPlayUrls,
                                                 final ArrayList<String> names,
                                                 final ArrayList<String> CoverUrls,
                                                 final String title,
                                                 final String goodsId,
                                                 final String kId,
                                                 final boolean firstInMemberType) {
        // isSelected is always true here, so both public entry points end with the "确定缓存" prompt.
        downloadVideoListWithNetworkCheck(context, seiIsWifiConnect, directVideoPlayUrls, names,
                CoverUrls, title, goodsId, kId, firstInMemberType, true);
    }

    /**
     * Calling this directly with isSelected false is the only way to queue a list without the
     * final confirmation.
     */
    public static void downloadVideoListWithNetworkCheck(final BaseActivity context, boolean isWifiConnect,
                                                         final ArrayList<String> directVideoPlayUrls,
                                                         final ArrayList<String> names,
                                                         final ArrayList<String> CoverUrls,
                                                         final String title,
                                                         final String goodsId,
                                                         final String resourceName,
                                                         final boolean firstInMemberType,
                                                         final boolean isSelected) {
        try {
            if (!isWifiConnect) {
                // 取消 has no listener, so declining on mobile data leaves the queue untouched.
                context.showTwoButtonDialog(null, "当前处于移动数据网络，确定继续？", "确定",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int buttonId, View view) {
                                confirmCacheVideoList(context, directVideoPlayUrls, names, CoverUrls, title, goodsId, resourceName, firstInMemberType, isSelected);
                            }
                        }, "取消", null);
            } else {
                confirmCacheVideoList(context, directVideoPlayUrls, names, CoverUrls, title, goodsId, resourceName, firstInMemberType, isSelected);
            }
        } catch (Exception e) {
            // Only errors raised while opening the dialog land here; the confirm handler catches
            // its own database errors.
            e.printStackTrace();
            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
            mToast.show();VdsAgent.showToast(mToast);
        }
    }

    private static void confirmCacheVideoList(final BaseActivity context, final ArrayList<String> directVideoPlayUrls,
                                              final ArrayList<String> names,
                                              final ArrayList<String> CoverUrls,
                                              final String title,
                                              final String goodsId,
                                              final String resourceName,
                                              final boolean firstInMemberType,
                                              final boolean isSelected) {
        if (isSelected) {
            context.showTwoButtonDialog(null, "确定缓存选中的视频课程么？", "确定",
                    new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonId, View view) {
                            try {
                                // For three URLs and firstInMemberType true, the flags sent are
                                // true, false, false. The URLs are keyed as given, with no URL
                                // decoding first.
                                for (int i = 0; i < directVideoPlayUrls.size(); i++) {
                                    String videoKey = TimeUtils.toCacheKey(directVideoPlayUrls.get(i));
                                    // Entry i of names and CoverUrls must exist for every URL; a
                                    // shorter list throws IndexOutOfBoundsException, which this
                                    // catch does not cover.
                                    OfflineCacheManager.getInstance().addDownload(videoKey, names.get(i), CoverUrls.get(i), resourceName,
                                            i == 0 ? firstInMemberType : Boolean.valueOf(false));
                                }
                            } catch (DbException e) {
                                // A DbException stops the loop part-way: earlier videos stay
                                // queued and the rest are never added.
                                e.printStackTrace();
                                CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                                mToast.show();VdsAgent.showToast(mToast);
                            }
                        }
                    }, "取消", null);
        } else {
            try {
                // Same loop as the dialog path, but run at once on the calling thread when
                // isSelected is false.
                for (int i = 0; i < directVideoPlayUrls.size(); i++) {
                    String videoKey = TimeUtils.toCacheKey(directVideoPlayUrls.get(i));
                    OfflineCacheManager.getInstance().addDownload(videoKey, names.get(i), CoverUrls.get(i), resourceName,
                            i == 0 ? firstInMemberType : Boolean.valueOf(false));
                }
            } catch (DbException e) {
                e.printStackTrace();
                CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                mToast.show();VdsAgent.showToast(mToast);
            }
        }
    }

    /**
     * 判断视频是否被缓存过，warning为true且已缓存时弹出提示
     */
    public static boolean isVideoListCachedWithWarning(Context context, String videoId, boolean warning) {
        // With warning false this only queries the cache; the value is re-read for the return, so
        // it reflects the manager's state at that second call.
        if (OfflineCacheManager.getInstance().isCached(videoId) && warning) {
            CustomToast mToast = CustomToast.createToast(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            mToast.show();VdsAgent.showToast(mToast);
        }
        return OfflineCacheManager.getInstance().isCached(videoId);
    }
}
