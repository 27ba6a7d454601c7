package rtc.model;

/**
 * Statistics passed with the joined-room event.
 */
public class RoomJoinInfo extends BaseStatistics {
}
