package app.validate;

/**
 * Checks on ids of the RTC layer, and the callback its requests answer with.
 */
public class IdValidator {

    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * RTC user ids are decimal ints; other ids (e.g. screen shares or bots) are not room users.
     */
    public static boolean isUserId(String userId) {
        // Null or empty input is rejected before parsing.
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        try {
            // Accepts a leading sign such as "-5". Rejects surrounding spaces and values outside
            // int range, e.g. "2147483648".
            Integer.parseInt(userId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
