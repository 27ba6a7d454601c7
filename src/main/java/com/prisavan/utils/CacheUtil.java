/*
 * Measures and clears the app's cached data, which is spread over three roots: the internal cache
 * directory, the external cache directory when external storage is mounted, and a fixed pdf folder
 * under the external files directory. getCacheSize sums getFolderSize over those roots and hands
 * the byte total to formatSize for a short unit string. clearCache deletes the same roots through
 * deleteRecursively. deleteFile is a separate helper for one plain file.
 */
package com.prisavan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**
     * 获取整个缓存大小
     * @param context 上下文对象
     * @return 格式化后的缓存大小字符串
     */
    public static String getCacheSize(Context context) throws Exception {
        // 获取应用内部缓存目录大小
        long internalCacheSize = getFolderSize(context.getCacheDir());

        // 如果有sd卡，加上外部缓存目录大小
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If getExternalCacheDir yields null here, getFolderSize catches the resulting
            // exception and contributes 0, so the total is still returned.
            internalCacheSize += getFolderSize(context.getExternalCacheDir());
        }

        // 获取PDF文件夹大小
        File pdfFolder = new File(context.getExternalFilesDir("") + "/ytks/pdf/");
        if (pdfFolder.exists()) {
            internalCacheSize += getFolderSize(pdfFolder);
        }

        // 格式化为合适的大小单位（如KB, MB）并返回字符串表示
        return formatSize(internalCacheSize);
    }

    /**
     * 清除所有缓存
     * @param context 上下文对象
     */
    public static void clearCache(Context context) {
        // 清除应用内部缓存目录
        deleteRecursively(context.getCacheDir());

        // 清除PDF文件夹
        File pdfFolder = new File(context.getExternalFilesDir("") + "/ytks/pdf/");
        if (pdfFolder.exists()) {
            deleteRecursively(pdfFolder);
        }

        // 如果有sd卡，清除外部缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件夹及其内容
     * @param fileOrDirectory 要删除的文件或目录
     * @return 是否成功删除
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first before their parent because File.delete fails on a
        // non-empty directory. The first failing child stops the walk and returns false, leaving
        // later siblings in place. The root passed in is itself deleted too, not just emptied.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteRecursively(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A null argument returns false without touching the file system.
        return fileOrDirectory != null && fileOrDirectory.delete();
    }

    /**
     * 获取指定文件夹的大小
     * @param folder 文件夹对象
     * @return 文件夹大小（字节）
     * @throws Exception 可能的异常
     */
    public static long getFolderSize(File folder) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or on an I/O error. The following length
            // access then throws, the catch below swallows it, and that folder counts as 0 bytes;
            // a failing subfolder only zeroes its own share.
            File[] fileList = folder.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小
     * @param size 文件大小（字节）
     * @return 格式化后的文件大小字符串
     */
    public static String formatSize(double size) {
        // Thresholds use 1024 steps, and each unit is tried from smallest to largest. Example:
        // 1,572,864 bytes gives 1536 K and 1.5 M; since 1.5 is not below 1, it moves on, and
        // 0.0015 G is below 1, so the result is "1.50M". An input of 512 bytes yields "0.50K".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the decimal that Java prints, so HALF_UP
            // rounding to two places acts on that text rather than on the binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }

        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * 删除指定路径的文件
     * @param filePath 文件路径
     * @return 是否成功删除
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
