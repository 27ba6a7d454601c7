package com.prisavan.utils;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time, number and text formatting of the lists and players.
 */
public class TimeUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", which sorts like the server's times.
     */
    public static String getCurrentTime() {
        return formatNow(DATE_TIME);
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    public static String now() {
        return getCurrentTime();
    }

    public static String formatNow(String pattern) {
        // A new SimpleDateFormat per call, since instances are not thread-safe and must not be
        // shared between threads. The fixed locale keeps the output independent of the device's
        // language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Milliseconds from one "yyyy-MM-dd HH:mm:ss" time to another (negative when to is earlier);
     * 0 when either cannot be read.
     */
    public static long getTimeDifference(String from, String to) {
        // Built per call for the same reason as in formatNow. Catching NullPointerException covers
        // a null from or to, so callers get 0 rather than an exception.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
        try {
            return format.parse(to).getTime() - format.parse(from).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long getTimeDiff(String from, String to) {
        return getTimeDifference(from, to);
    }

    public static long diffMillis(String from, String to) {
        return getTimeDifference(from, to);
    }

    /**
     * Days, hours, minutes and seconds of a countdown.
     */
    public static long[] splitCountdown(long seconds) {
        // Example: 90061 → {1, 1, 1, 1}.
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * Remaining time as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatCountdown(long seconds) {
        // A countdown that has run past zero shows "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not wrapped at 24: 90000 → "25:00:00"; 3725 → "01:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(long seconds) {
        return formatCountdown(seconds);
    }

    /**
     * A length of time in words, e.g. 5400 → "1小时30分钟".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("小时");
        }
        if (minutes > 0) {
            text.append(minutes).append("分钟");
        }
        // Seconds are also written when nothing else was, so 0 → "0秒", while 3600 → "1小时".
        if (secs > 0 || text.length() == 0) {
            text.append(secs).append("秒");
        }
        return text.toString();
    }

    private static String format(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern);
        // DecimalFormat rounds half-even by default (2.5 → "2" with "0"); HALF_UP gives "3". The
        // decimal separator follows the device's default locale.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Price with two decimals, e.g. 99 → "99.00".
     */
    public static String formatPrice(double price) {
        return format("0.00", price);
    }

    /**
     * Money amount with two decimals; a negative amount keeps its minus sign.
     */
    public static String formatAmount(double amount) {
        return format("0.00", amount);
    }

    /**
     * At most one decimal, without a trailing zero: 8.0 → "8", 8.5 → "8.5".
     */
    public static String formatNumber(double value) {
        return format("0.#", value);
    }

    /**
     * Always one decimal: 1.25 → "1.3".
     */
    public static String formatCount(double value) {
        return format("0.0", value);
    }

    /**
     * At most two decimals, without trailing zeros: 12.50 → "12.5".
     */
    public static String formatDecimal(double value) {
        return format("0.##", value);
    }

    /**
     * Key of a download in the offline caches: its address in a form that can be requested, with
     * spaces and non-ASCII characters (left by URL decoding) percent-encoded.
     */
    public static String toCacheKey(String url) {
        StringBuilder key = new StringBuilder();
        // Each UTF-8 byte of the trimmed text is checked. Printable ASCII outside the listed
        // characters is kept; the rest becomes %XX in upper-case hex, e.g. " " → "%20", "é" →
        // "%C3%A9". "%" itself is kept, so an address that is already encoded is not encoded
        // twice.
        for (byte b : url.trim().getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed; masking gives 0–255, so a non-ASCII byte is escaped as
            // exactly two hex digits.
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                key.append((char) c);
            } else {
                key.append('%').append(String.format("%02X", c));
            }
        }
        return key.toString();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        // matches() needs the whole text to match; null gives false.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * Hides count digits after the first three, e.g. ("13812345678", 4) → "138****5678".
     */
    public static String maskPhone(String phone, int count) {
        // Null text, or text too short to keep the first three digits plus count masked ones,
        // comes back unchanged.
        if (phone == null || phone.length() < 3 + count) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 0; i < count; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(3 + count)).toString();
    }
}
