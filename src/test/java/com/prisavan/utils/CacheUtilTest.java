/*
 * Checks that CacheUtil.getCacheSize sums the internal cache, the external cache and the
 * downloaded PDF handouts. It also checks that clearCache empties all three and that formatSize
 * prints byte counts with two decimals in K, M or G.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheSizeCountsCachesAndDownloadedHandoutsAndClearEmptiesThem() throws Exception {
        // Marks external storage as mounted so the external cache and files directories are used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing first makes the sum below start from zero bytes.
        CacheUtil.clearCache(context);
        write(new File(context.getCacheDir(), "img/a.png"), 1024);
        write(new File(context.getExternalCacheDir(), "b.tmp"), 512);
        File handout = new File(context.getExternalFilesDir("") + "/ytks/pdf/", "1.pdf");
        write(handout, 2048);
        // 1024 + 512 + 2048 = 3584 bytes, and 3584 / 1024 = 3.5, printed as 3.50K.
        assertEquals("3.50K", CacheUtil.getCacheSize(context));

        CacheUtil.clearCache(context);
        assertEquals("0.00K", CacheUtil.getCacheSize(context));
        assertFalse(handout.exists());

        // 1572864 / 1024 / 1024 = 1.5, printed as 1.50M, and 2 × 1024³ bytes is printed as 2.00G.
        assertEquals("1.50M", CacheUtil.formatSize(1572864));
        assertEquals("2.00G", CacheUtil.formatSize(2L * 1024 * 1024 * 1024));
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates missing parent folders such as img/ and ytks/pdf/, then writes the given count
        // of zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
