/*
 * Measures CPU and memory load for the current app. getCpuUsage picks a source by API level: on
 * Android O and later it takes the oldest value that sampleCpuFromTop queued from a "top" run, so
 * that sampler must run first or 0 comes back. Earlier versions compute a percentage from
 * /proc/stat deltas between calls. getMemoryUsagePercent combines ActivityManager's available
 * memory with the MemTotal line of /proc/meminfo. All state lives in static fields shared by every
 * caller, including open proc file handles that are rewound rather than reopened.
 */
package app.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Queue;

public class MemoryUtil {
    /**
     * Tick totals from the previous readCpuUsageFromProc call; while both are null there is no
     * baseline, so the next call only records one.
     */
    public static Long cpuTotalPrev;
    public static Long cpuProcessPrev;
    public static Long cpuTotalCache;
    public static Long cpuProcessCache;
    /**
     * Filled by sampleCpuFromTop and drained one value per pollProcessCpuUsage call.
     */
    public static Queue<Integer> processCpuQueue = new LinkedList<>();
    public static Queue<Integer> systemCpuQueue = new LinkedList<>();
    /**
     * Opened on first use and kept open; each read seeks back to 0 so the kernel produces fresh
     * counters.
     */
    public static RandomAccessFile statFile;
    public static RandomAccessFile processStatFile;


    public static int getCpuUsage() {
        int process = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            process = pollProcessCpuUsage();
        }else{
            process = readCpuUsageFromProc();
        }
        return process;
    }

    public static void sampleCpuFromTop(){
        // Stays -1 until a header line containing "CPU" is seen, so rows printed before the header
        // are skipped.
        int cpuIndex = -1;
        final String cmdline = "top -n 1";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmdline);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String str = null;
            float system = 0;
            float process_ = 0;
            while ((str = reader.readLine()) != null) {
                if (TextUtils.isEmpty(str)) {
                    Thread.sleep(1);
                    continue;
                }
                // A line with a CPU token is treated as a header, and its column index is used for
                // the rows that follow it.
                int i = findCpuColumn(str);
                if (i != -1) {
                    cpuIndex = i;
                    Thread.sleep(1);
                    continue;
                }
                if (cpuIndex == -1){
                    Thread.sleep(1);
                    continue;
                }

                String[] lineSplit = str.split("\\s+");
                if(lineSplit.length <= cpuIndex){
                    Thread.sleep(1);
                    continue;
                }

                String value = lineSplit[cpuIndex];
                // A value such as "12%" loses its suffix so parseFloat reads 12.
                if(value.endsWith("%")){
                    value = value.substring(0, value.lastIndexOf("%"));
                }

                int myPid = android.os.Process.myPid();

                // Only the first row that begins with this process's pid is taken, while process_
                // is still 0. The value is divided by the core count and rounded: 160 on 8 cores
                // queues 20.
                if(str.startsWith(myPid + "") && process_ == 0){
                    float usage = Float.parseFloat(value);
                    process_ =  Math.round(usage / Runtime.getRuntime().availableProcessors());
                    processCpuQueue.offer((int)process_);
                }

                float temp = 0;
                try {
                    temp = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    // unparsable values count as zero
                }
                // Every data row, this process's included, adds its value to the system total.
                system += temp;
            }
            // The summed row values are divided by the core count and rounded: a total of 240 on 8
            // cores queues 30.
            system = Math.round(system / Runtime.getRuntime().availableProcessors());
            systemCpuQueue.offer((int)system);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // destroy ends the top child process even when an exception stopped the reading early.
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static int pollProcessCpuUsage(){
        // Returns 0 when the queue is empty, so callers cannot tell an idle process from a missing
        // sample.
        if(processCpuQueue != null && processCpuQueue.size() > 0) {
            try {
                return processCpuQueue.poll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public static int readCpuUsageFromProc() {
        int cpu = 0;
        try {
            // Handles are cached in static fields so repeated polling does not reopen the files.
            if(statFile == null) {
                statFile = new RandomAccessFile("/proc/stat", "r");
            }
            if(processStatFile == null) {
                int myPId = android.os.Process.myPid();
                processStatFile = new RandomAccessFile("/proc/" + myPId + "/stat", "r");
            }
            if(statFile != null && processStatFile != null) {
                statFile.seek(0);
                processStatFile.seek(0);
            }else{
                return 0;
            }

            String line = statFile.readLine();
            String processLine = processStatFile.readLine();
            if(line == null || line.isEmpty() || processLine == null || processLine.isEmpty()){
                return 0;
            }

            // The first /proc/stat line starts with "cpu" and two spaces, so a split on single
            // spaces leaves an empty token at index 1 and the counters begin at index 2.
            String[] lineSplit = line.split(" ");
            String[] processLineSplit = processLine.split(" ");

            long cpuCurTotal = 0;
            long processCurCPu = 0;

            for (int i = 2; i < lineSplit.length; i++) {
                try {
                    long tempCPUTime = Long.parseLong(lineSplit[i]);
                    cpuCurTotal += tempCPUTime;
                } catch (NumberFormatException nfe) {
                    // Any non-numeric field abandons the whole sample without touching the stored
                    // baseline.
                    return 0;
                }
            }

            try {
                // Fields 14 and 15 of /proc/<pid>/stat are user and system ticks, at zero-based
                // indexes 13 and 14. A shorter line leaves the process time at 0.
                if(processLineSplit.length >= 15) {
                    long utime = Long.parseLong(processLineSplit[13]);
                    long stime = Long.parseLong(processLineSplit[14]);
                    processCurCPu = utime + stime;
                }
            } catch (NumberFormatException nfe) {
                return 0;
            }

            // The first successful call only stores the baseline and returns 0, because a
            // percentage needs two samples.
            if(cpuTotalPrev == null && cpuProcessPrev == null){
                cpuTotalPrev = cpuCurTotal;
                cpuProcessPrev = processCurCPu;
                return 0;
            }

            //需要用long型装否则可能溢出
            long cpuDiff =  cpuCurTotal - cpuTotalPrev;
            // Example: the total grew from 10000 to 10400 and process time from 500 to 560, giving
            // 100*60/400 = 15. If the total did not grow, 0 is returned, but the baseline still
            // moves forward.
            if(cpuDiff > 0) {
                long processCpuDiff = processCurCPu - cpuProcessPrev;
                cpu = (int)((100 * processCpuDiff) / cpuDiff);
            }

            cpuTotalPrev = cpuCurTotal;
            cpuProcessPrev = processCurCPu;
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return cpu;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", so "%CPU" and
     * "CPU%" both match; returns -1 if there is none.
     */
    public static int findCpuColumn(String line){
        if(line.contains("CPU")){
            String[] lineSplit = line.split("\\s+");
            for (int i = 0; i < lineSplit.length; i++) {
                if (lineSplit[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }


    public static double divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString makes the BigDecimal hold the short decimal form (0.1
        // stays 0.1) rather than the exact binary expansion. The quotient is rounded half up to
        // scale digits, so divide2(2, 3, 2) gives 0.67. A zero divisor makes BigDecimal.divide
        // throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static long totalMemCache = 0;
    public static int getMemoryUsagePercent(Context context) {
        if(context == null){
            return 0;
        }

        long availMem = getAvailableMemory(context);
        // Total RAM is read only once; a failed read leaves 0, and the read is tried again on the
        // next call.
        if(totalMemCache == 0){
            totalMemCache = getTotalMemory();
        }

        double memUsed = 0;
        if(0 != totalMemCache){
            // Example: a total of 4000000000 bytes with 1000000000 available gives 75.00, and the
            // int cast gives 75. The cast truncates, so 75.99 would also give 75.
            memUsed = divide2((totalMemCache - availMem) * 100L, totalMemCache, 2);
        }

        int percent = (int)memUsed;
        return percent;
    }


    /**
     * 获取可用内存大小
     */
    public static long getAvailableMemory(Context context) {
        long result = 0;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // Without a manager the untouched MemoryInfo is read, so its default availMem of 0 is
            // returned.
            if(manager != null) {
                manager.getMemoryInfo(mi);
            }
            result = mi.availMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getTotalMemory() {
        long totalMemo = 0;
        try {
            String load;
            if (memInfoFile == null) {
                memInfoFile = new RandomAccessFile("/proc/meminfo", "r");
                if (memInfoFile == null) {
                    return totalMemo;
                }
            } else {
                memInfoFile.seek(0);
            }
            load = memInfoFile.readLine();
            // Only the first line of /proc/meminfo is examined; if it lacks MemTotal, 0 is
            // returned.
            int start = load.indexOf("MemTotal:");
            if (start < 0) {
                return totalMemo;
            }
            // Stripping every non-digit turns "MemTotal:  3887104 kB" into "3887104", a count of
            // kilobytes.
            String number = load.substring(start).replaceAll("\\D+", "");
            totalMemo = Integer.parseInt(number);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts kilobytes to bytes so the value matches ActivityManager's availMem; after a
        // caught exception the result stays 0.
        totalMemo *= 1024;
        return totalMemo;
    }
    public static RandomAccessFile memInfoFile;
}
