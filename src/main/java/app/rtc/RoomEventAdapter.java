package app.rtc;

import rtc.api.EmptyRtcEventHandler;

/**
 * Room event handler whose callbacks all do nothing; override the ones needed.
 */
public class RoomEventAdapter extends EmptyRtcEventHandler {
}
