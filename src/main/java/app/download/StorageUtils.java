/*
 * Static helpers for download storage. They check whether external storage is writable, build the
 * app-specific video and PDF download folders, and format byte counts for display. They also grab
 * a preview frame from a video and delete a single file.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {

    /**
     * 判断外存储是否可读写
     */
    public static Boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();

        // Only a read-write mount counts as available; a read-only mount returns false like any
        // other state.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Can only read the media
            mExternalStorageAvailable = false;
        } else {
            // Can't read or write
            mExternalStorageAvailable = false;
        }

        return mExternalStorageAvailable;
    }

    /**
     * 得到视频下载路径
     * @param context 上下文
     */
    public static String getVideoDownloadDir(Context context){
        // The folder sits under the app's external files root and ends in a slash, so callers can
        // append a file name directly.
        String downloadDirectory = context.getExternalFilesDir("") + "/ytk/videodownload/";
        return downloadDirectory;
    }

    /**
     * 得到pdf下载路径
     * @param context 上下文
     */
    public static String getPdfDownloadDir(Context context){
        String downloadDirectory = context.getExternalFilesDir("") + "/ytk/pdfdownload/";
        return downloadDirectory;
    }

    /**
     * 转换文件的大小格式
     *
     * @param size 文件大小
     * @return 转换后格式化的格式
     */
    public static String formatFileSize(double size) {
        // Returning early keeps zero and negative sizes away from log10, which is -Infinity at
        // zero and NaN below it.
        if (size <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#,##0.#");
        final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};
        // index is the power of 1024 that fits: 1536 gives about 1.057, so index 1 and 1536/1024 =
        // 1.5, formatted "1.5 KB"; 500 gives index 0 and "500 B".
        int index = (int) (Math.log10(size) / Math.log10(1024.0));
        return df.format(size / Math.pow(1024.0, index)) + " " + UNITS[index];
    }

    /**
     * 得到视频的一帧图片，失败时返回null
     */
    public static Bitmap getVideoFrame(String videoUri) {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            // Any RuntimeException from setting the source or decoding is swallowed, leaving
            // bitmap null as the failure result.
            bitmap = retriever.getFrameAtTime();

        } catch (RuntimeException e) {
        } finally {
            try {
                // Release runs in finally so the retriever's native resources are freed on both
                // paths; its own errors are ignored so the bitmap is still returned.
                retriever.release();
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without touching anything; only an existing
        // regular file is deleted.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
