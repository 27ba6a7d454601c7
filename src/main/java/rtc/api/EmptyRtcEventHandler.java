/*
 * No-op implementation of every RoomEventHandler callback. A listener can extend it and override
 * only the events it needs instead of writing all of them. Each method ignores its arguments and
 * returns at once.
 */
package rtc.api;

import java.util.ArrayList;

import rtc.model.BaseStatistics;
import rtc.model.NamedValue;
import rtc.model.RtcStatistics;

public class EmptyRtcEventHandler implements RoomEventHandler {
    /**
     * The join result code and statistics are dropped; override this to learn whether joining
     * succeeded.
     */
    @Override
    public void onJoinedRoom(String roomId, int ret, BaseStatistics statistics) {
    }

    @Override
    public void onLeaveRoom(RtcApi.LeaveReason reason) {
    }

    @Override
    public void onConnectionChangedToState(int state) {
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onEvicted(String roomId, int reason) {
    }

    @Override
    public void onUserJoined(String roomId, int ret) {

    }

    @Override
    public void onUserLeave(String userId, int ret, RtcApi.LeaveReason reason) {
    }

    @Override
    public void onUserVideoAvailable(int userId, boolean available) {
    }

    @Override
    public void onUserSubStreamAvailable(int userId, boolean available) {
    }

    @Override
    public void onUserAudioAvailable(int userId, boolean available) {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<NamedValue> userVolumes, int totalVolume) {
    }

    @Override
    public void onFirstRemoteAudioFrame(int userId) {
    }

    @Override
    public void onFirstVideoFrameRendered(int userId, int width, int height) {
    }

    @Override
    public void onSendFirstLocalAudioFrame(int elapsed) {
    }

    @Override
    public void onSendFirstLocalVideoFrame(int elapsed) {
    }

    @Override
    public void onStatistics(RtcStatistics statistics) {
    }

    @Override
    public void onScreenCaptureStarted() {
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
    }

    @Override
    public void onScreenCaptureResumed() {
    }

    @Override
    public void onScreenCapturePaused() {
    }

    /**
     * The SEI payload array is neither read nor kept here.
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
    }

    @Override
    public void onRoomClosed(String roomId) {
    }

    /**
     * The decode callbacks are separate from the render callbacks above, so overriding one does
     * not cover the other.
     */
    @Override
    public void firstRemoteAudioFrameDecoded(int uid) {
    }

    @Override
    public void firstRemoteVideoFrameDecoded(int uid, int width, int height) {
    }

}
