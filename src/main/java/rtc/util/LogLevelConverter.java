/*
 * Converts between RtcApi.LogLevel and ints and decides whether a message of a given Logging
 * severity passes at a configured level.
 */
package rtc.util;

import com.baijiayun.Logging;

import rtc.api.RtcApi;

public class LogLevelConverter {
    public static int toValue(RtcApi.LogLevel logLevel) {
        return logLevel.getLevel();
    }

    /**
     * Clamps any int into the constant range and indexes by declaration position, so -3 gives the
     * first constant and 99 gives the last.
     */
    public static RtcApi.LogLevel fromValue(int value) {
        int index = Math.max(0, value);
        index = Math.min(index, RtcApi.LogLevel.values().length - 1);
        return RtcApi.LogLevel.values()[index];
    }

    /**
     * Verbose messages pass only at the verbose level. Other severities depend on isAtLeast().
     */
    public static boolean isLoggable(RtcApi.LogLevel level, Logging.Severity severity) {
        boolean loggable = false;
        // LS_NONE and any severity without a case leave the result false.
        switch (severity){
            case LS_VERBOSE:
                loggable = (level == RtcApi.LogLevel.BRTCLogLevelVerbose);
                break;
            case LS_INFO:
                loggable = level.isAtLeast(RtcApi.LogLevel.BRTCLogLevelInfo);
                break;
            case LS_WARNING:
                loggable = level.isAtLeast(RtcApi.LogLevel.BRTCLogLevelWarn);
                break;
            case LS_ERROR:
                loggable = level.isAtLeast(RtcApi.LogLevel.BRTCLogLevelError);
                break;
            case LS_NONE:
                loggable = false;
                break;
        }
        return loggable;
    }
}
