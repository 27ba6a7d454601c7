/*
 * Declares an empty public statistics type with no fields or methods.
 */
package rtc.model;

public class BaseStatistics {
}
