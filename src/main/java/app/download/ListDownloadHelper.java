/*
 * Queues a batch of lectures into LectureCacheManager. startDownload adds the selected course's
 * title and hands off to downloadWithNetworkCheck, which asks for confirmation on mobile data.
 * confirmCacheSelected then shows a final prompt whose 确定 handler walks the URL list and adds one
 * download per entry. The lists of URLs, names and posters are read in parallel by index, and no
 * already-cached check is made before queuing.
 */
package app.download;

import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.LectureCacheManager;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.xutils.ex.DbException;

/**
 * 讲义列表缓存辅助类
 *
 */
public class ListDownloadHelper {

    /**
     * names and CoverUrls must line up with directVideoPlayUrls: entry i of each list describes
     * the same lecture, so neither may be shorter than the URL list.
     */
    public static void startDownload(BaseActivity context, boolean seiIsWifiConnect,
                                     final ArrayList<String> directVideoPlayUrls,
                                     ArrayList<String> names,
                                     ArrayList<String> CoverUrls,
                                     String goodsId,
                                     String resId,
                                     boolean isPaper) {
        // Needs App's selectedCourse to be set, since its title is read before anything else
        // happens.
        downloadWithNetworkCheck(context, seiIsWifiConnect, directVideoPlayUrls, names, CoverUrls, App.getInstance().selectedCourse.getTitle(), goodsId, resId, isPaper);
    }

    public static void downloadWithNetworkCheck(final BaseActivity context, boolean isWifiConnect,
                                                final ArrayList<String> directVideoPlayUrls,
                                                final ArrayList<String> names,
                                                final ArrayList<String> posters,
                                                final String title,
                                                final String goodsId,
                                                final String resId,
                                                final boolean isPaper) {
        try {
            // When not on Wi-Fi, the final prompt only appears after 确定; 取消 passes no listener and
            // leaves the queue untouched.
            if (!isWifiConnect) {
                context.showTwoButtonDialog(null, "当前处于移动数据网络，确定继续？", "确定",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int buttonId, View view) {
                                confirmCacheSelected(context, directVideoPlayUrls, names, posters, title, goodsId,resId, isPaper);
                            }
                        }, "取消", null);
            } else {
                confirmCacheSelected(context, directVideoPlayUrls, names, posters, title, goodsId,resId, isPaper);
            }
        } catch (Exception e) {
            // Only errors thrown while showing a dialog reach here; the confirm handler catches
            // its own database errors later.
            e.printStackTrace();
            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
            mToast.show();VdsAgent.showToast(mToast);
        }
    }

    private static void confirmCacheSelected(final BaseActivity context, final ArrayList<String> directVideoPlayUrls,
                                             final ArrayList<String> names,
                                             final ArrayList<String> posters,
                                             final String title,
                                             final String goodsId,
                                             final String resId,
                                             final boolean isPaper) {
        context.showTwoButtonDialog(null, "确定缓存选中的讲义课程么？", "确定",
                new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int buttonId, View view) {
                        try {
                            // The loop is bounded by the URL list, so a shorter names or posters
                            // list throws IndexOutOfBoundsException, which the DbException catch
                            // does not handle.
                            for (int i = 0; i < directVideoPlayUrls.size(); i++) {
                                // URLs are keyed as given, without the URL decoding the
                                // single-lecture path applies. For three URLs with isPaper true,
                                // the flags passed are true, false, false.
                                String videoKey = TimeUtils.toCacheKey(directVideoPlayUrls.get(i));

                                // 仅第一项带上该标记
                                LectureCacheManager.getInstance().addDownload(videoKey, names.get(i), posters.get(i), resId,
                                        i == 0 ? isPaper : Boolean.valueOf(false));
                            }
                        } catch (DbException e) {
                            // A DbException ends the loop: items before the failing one stay
                            // queued and later ones are never added.
                            e.printStackTrace();
                            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                            mToast.show();VdsAgent.showToast(mToast);
                        }
                    }
                }, "取消", null);
    }
}
