/*
 * Checks that FileLogger writes only warn and error lines to a per-day text file in ytklog under
 * the app's external files directory. It also checks that old day files are pruned until 15
 * remain.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void warningsAndErrorsGoToTodaysFileAndOnlyFifteenDaysAreKept() throws Exception {
        File dir = new File(x.app().getExternalFilesDir("") + "/ytklog/");
        dir.mkdirs();
        // Seeds 16 old day files, 20240110 to 20240125. With today's file that makes 17, so
        // pruning must delete the two oldest.
        for (int day = 10; day < 26; day++)
            new File(dir, "202401" + day + ".txt").createNewFile();

        // The info call writes nothing, while warn and error add one line each, in call order.
        FileLogger.logInfo("Pay", "not written");
        FileLogger.logWarn("Pay", "order 7001 timed out");
        FileLogger.logError("Pay", "order 7001 failed");

        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Only the ends of the lines are compared, so whatever precedes the level text is not
        // pinned.
        assertTrue(lines.get(0).endsWith(" warn的日志 Pay order 7001 timed out"));
        assertTrue(lines.get(1).endsWith(" error的日志 Pay order 7001 failed"));
        String[] kept = dir.list();
        Arrays.sort(kept);
        assertEquals(15, kept.length);
        assertFalse(new File(dir, "20240111.txt").exists());
        // Sorted names start at 20240112, which confirms that 20240110 and 20240111 were the two
        // removed.
        assertEquals("20240112.txt", kept[0]);
    }
}
