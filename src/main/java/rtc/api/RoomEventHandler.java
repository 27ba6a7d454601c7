/*
 * Callback contract for room, user, media, statistics, screen-capture and SEI events sent to the
 * app; EmptyRtcEventHandler supplies a no-op base. onUserLeave and onRecvSEIMsg identify users by
 * String, while the availability and frame callbacks use int.
 */
package rtc.api;

import java.util.ArrayList;

import rtc.model.BaseStatistics;
import rtc.model.NamedValue;
import rtc.model.RtcStatistics;

public interface RoomEventHandler {
    /**
     * 当本地用户加入房间时回调
     */
    void onJoinedRoom(String roomId, int ret, BaseStatistics statistics);

    /**
     * 当本地用户主动退出房间时回调
     */
    void onLeaveRoom(RtcApi.LeaveReason reason);

    void onUserJoined(String roomId, int ret);

    void onUserLeave(String userId, int ret, RtcApi.LeaveReason reason);

    void onUserVideoAvailable(final int userId, final boolean available);
    void onUserSubStreamAvailable(final int userId, boolean available);
    void onUserAudioAvailable(final int userId, boolean available);

    void onStatistics(RtcStatistics statistics);
    void onUserVoiceVolume(ArrayList<NamedValue> userVolumes, int totalVolume);

    void onFirstRemoteAudioFrame(int userId);
    void onFirstVideoFrameRendered(int userId, int width, int height);

    void firstRemoteAudioFrameDecoded(int userId);
    void firstRemoteVideoFrameDecoded(int userId, int width, int height);

    void onSendFirstLocalAudioFrame(int elapsed);
    void onSendFirstLocalVideoFrame(int elapsed);

    void onError(int code);
    void onConnectionChangedToState(int state);
    void onEvicted(String roomId, int reason);
    void onRoomClosed(String roomId);

    void onScreenCaptureStarted();
    void onScreenCaptureStopped(int reason);
    void onScreenCaptureResumed();
    void onScreenCapturePaused();

    void onRecvSEIMsg(String userId, byte[] message);


    /**
     * onStart and onStop bracket the callback's use; compareFrames receives a previous and a
     * current VideoFrame2 and returns an int.
     */
    interface FrameCallback{
        void onStart();
        int compareFrames(RtcApi.VideoFrame2 last, RtcApi.VideoFrame2 current);
        void onStop();
    }
}
