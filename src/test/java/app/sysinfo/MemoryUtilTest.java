/*
 * Checks MemoryUtil against the host's real total memory and against a faked available-memory
 * figure from the shadowed ActivityManager.
 */
package app.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class MemoryUtilTest {

    @Test
    public void memoryUsageIsTheUsedShareOfTheDevicesTotalMemory() throws Exception {
        long totalKb;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo is MemTotal in kB; dropping every non-digit leaves
            // just the number.
            totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
        }
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Available memory is set to a quarter of the total, so the used share must be 100 − 25 =
        // 75.
        info.availMem = totalKb * 1024 / 4;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        assertEquals(totalKb * 1024, MemoryUtil.getTotalMemory());
        assertEquals(75, MemoryUtil.getMemoryUsagePercent(context));
        // A null context yields 0 rather than throwing.
        assertEquals(0, MemoryUtil.getMemoryUsagePercent(null));
    }
}
