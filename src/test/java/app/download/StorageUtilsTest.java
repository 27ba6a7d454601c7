/*
 * Checks how StorageUtils formats byte counts and where it puts video and PDF downloads, which it
 * places under the app's external files folder.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void sizesAreShownInTheLargestWholeUnit() {
        assertEquals("0", StorageUtils.formatFileSize(0));
        assertEquals("512 B", StorageUtils.formatFileSize(512));
        // 1536 / 1024 = 1.5, so the value is shown in KB with one decimal.
        assertEquals("1.5 KB", StorageUtils.formatFileSize(1536));
        assertEquals("2 MB", StorageUtils.formatFileSize(2 * 1024 * 1024));
        // 1000 MB is below 1024 MB, so it stays in MB, with a grouping comma and no decimals.
        assertEquals("1,000 MB", StorageUtils.formatFileSize(1000 * 1024 * 1024));
    }

    @Test
    public void downloadsGoUnderTheAppsExternalFolder() {
        Context app = RuntimeEnvironment.getApplication();
        // Both paths are the external files folder plus a fixed subfolder and a trailing slash.
        assertEquals(app.getExternalFilesDir("") + "/ytk/videodownload/", StorageUtils.getVideoDownloadDir(app));
        assertEquals(app.getExternalFilesDir("") + "/ytk/pdfdownload/", StorageUtils.getPdfDownloadDir(app));
    }
}
