/*
 * Turns one lecture download request into a queued entry in LectureCacheManager, after duplicate
 * and network checks. cacheLecture URL-decodes the address, adds the title of the app's selected
 * course, and passes everything to cacheLectureWithNetworkCheck. That method builds the cache key
 * and stops with a toast if the categoryId is already cached. It then asks once more on mobile
 * data, and confirmCacheLecture asks for a final confirmation before calling addDownload.
 * cacheLectureDirectly skips every dialog and the warning toast, and database failures on any path
 * become a short "下载出错" toast instead of an exception.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.LectureCacheManager;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

/**
 * 缓存讲义辅助类
 *
 */
public class LectureCacheHelper {

    /**
     * 缓存讲义
     *
     * @param context        上下文
     * @param isWifiOrCamera 是否是wifi连接
     * @param directUrl      下载地址
     * @param name           文件名
     * @param categoryId     用于判断是否已缓存的id
     * @param goodsId        课程id
     * @param resId          资料id
     * @param isPaper        是否是纸质版
     */
    public static void cacheLecture(BaseActivity context, boolean isWifiOrCamera,
                                    String directUrl, String name, String categoryId, String goodsId,
                                    String resId, boolean isPaper) {
        // If decoding fails, the raw address carries on unchanged; "utf-8" is a charset every Java
        // runtime supports, so in practice the catch does not run.
        try {
            directUrl = URLDecoder.decode(directUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The title is read from App's selectedCourse, so a course must be selected before this
        // call, or getTitle is invoked on null.
        cacheLectureWithNetworkCheck(context, isWifiOrCamera, directUrl, name, categoryId,
                App.getInstance().selectedCourse.getTitle(), goodsId, resId, isPaper);
    }

    /**
     *  缓存讲义
     * @param context       上下文
     * @param isWifiConnect 是否是wifi连接
     * @param directUrl     下载地址
     * @param name          文件名
     * @param categoryId    用于判断是否已缓存的id
     * @param goodsId       课程id
     * @param resId         资料id
     * @param isPaper       是否是纸质版
     */
    public static void cacheLectureWithNetworkCheck(final BaseActivity context, boolean isWifiConnect, final String directUrl, final String name,
                                                    final String categoryId, final String title, final String goodsId, final String resId, final boolean isPaper) {
        // The key is derived from the decoded address and is what the manager stores, while the
        // duplicate check below looks at categoryId instead.
        final String videoKey = TimeUtils.toCacheKey(directUrl);

        // Warning is true here, so an already-cached lecture gets a long toast and nothing is
        // queued or asked.
        if (isLectureCachedWithWarning(context, categoryId, true)) {
            return;
        }

        try {
            if (!isWifiConnect) {
                // The second confirmation only runs after 确定 here; 取消 has no listener, so
                // cancelling queues nothing.
                context.showTwoButtonDialog(null, "当前处于移动数据网络，确定继续？", "确定",
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int buttonId, View view) {
                                confirmCacheLecture(context, videoKey, name, categoryId, title, goodsId, resId, isPaper);
                            }
                        }, "取消", null);
            } else {
                confirmCacheLecture(context, videoKey, name, categoryId, title, goodsId, resId, isPaper);
            }
        } catch (Exception e) {
            // This only catches failures raised while opening the dialog; the click handlers run
            // later, after this method has returned, which is why they carry their own catch.
            e.printStackTrace();
            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
            mToast.show();VdsAgent.showToast(mToast);
        }
    }

    /**
     * 确定缓存讲义。
     * @param context    上下文
     * @param videoKey   下载地址生成的key
     * @param name       文件名
     * @param categoryId 用于判断是否已缓存的id
     * @param goodsId    课程id
     * @param resId      资料id
     * @param isPaper    是否是纸质版
     */
    private static void confirmCacheLecture(final BaseActivity context, final String videoKey,
                                            final String name, final String categoryId, final String title,
                                            final String goodsId, final String resId, final boolean isPaper) {
        // This prompt is always shown, so on mobile data the user confirms twice before anything
        // is queued.
        context.showTwoButtonDialog(null, "确定缓存该课件么？", "确定",
                new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int buttonId, View view) {
                        try {
                            // Runs inside the click callback, so a DbException from the manager's
                            // database write must be handled here; the caller's try has already
                            // finished.
                            LectureCacheManager.getInstance().addDownload(videoKey, name, categoryId, resId, isPaper);
                        } catch (DbException e) {
                            e.printStackTrace();
                            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
                            mToast.show();VdsAgent.showToast(mToast);
                        }
                    }
                }, "取消", null);
    }

    /**
     * 缓存讲义(直接)
     * @param context    上下文
     * @param directUrl  下载地址
     * @param name       文件名
     * @param categoryId 用于判断是否已缓存的id
     * @param goodsId    课程id
     * @param isPaper    是否是纸质版
     */
    public static void cacheLectureDirectly(BaseActivity context, String directUrl,
                                            String name, String categoryId, String goodsId, boolean isPaper) {
        try {
            directUrl = URLDecoder.decode(directUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String videoKey = TimeUtils.toCacheKey(directUrl);
        // Warning is false, so an already-cached lecture is skipped silently, with no toast.
        if (isLectureCachedWithWarning(context, categoryId, false)) {
            return;
        }

        try {
            // Queued at once on the calling thread with no network or confirmation dialog, so any
            // such checks are the caller's job.
            LectureCacheManager.getInstance().addDownload(videoKey, name, categoryId, goodsId, isPaper);
        } catch (DbException e) {
            e.printStackTrace();
            CustomToast mToast = CustomToast.createToast(context, "下载出错", Toast.LENGTH_SHORT);
            mToast.show();VdsAgent.showToast(mToast);
        }
    }

    public static boolean isLectureCached(Context context, String videoId) {
        // Silent form of the check: the id is looked up exactly as a categoryId would be, and no
        // toast is shown.
        return isLectureCachedWithWarning(context, videoId, false);
    }

    public static boolean isLectureCachedWithWarning(Context context, String categoryId, boolean warning) {
        // isCached is queried once for the toast and again for the result, so the returned value
        // reflects the manager's state at the second call.
        if (LectureCacheManager.getInstance().isCached(categoryId) && warning) {
            CustomToast mToast = CustomToast.createToast(context, "该课件已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            mToast.show();VdsAgent.showToast(mToast);
        }
        return LectureCacheManager.getInstance().isCached(categoryId);
    }

}
