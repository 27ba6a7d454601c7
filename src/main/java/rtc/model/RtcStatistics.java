/*
 * Carries one snapshot of call statistics in public mutable fields: session-wide totals first,
 * then one list entry per local stream and one per remote stream. Nothing here computes, checks or
 * bounds a value, so whoever fills the object decides what every field holds. Each toString prints
 * its fields as name=value pairs, and the outer one nests the lists' own toString output.
 */
package rtc.model;

import java.util.ArrayList;

public class RtcStatistics {
    public int appCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    /**
     * No constructor allocates these lists, so readers must handle null; string concatenation in
     * toString prints a null list as "null".
     */
    public ArrayList<LocalStatistics> localStatistics;
    public ArrayList<RemoteStatistics> remoteStatistics;

    @Override
    public String toString() {
        return "BRTCStatistics{" +
                "appCpu=" + appCpu +
                ", rtt=" + rtt +
                ", upLoss=" + upLoss +
                ", downLoss=" + downLoss +
                ", sendBytes=" + sendBytes +
                ", receiveBytes=" + receiveBytes +
                ", localArray=" + localStatistics +
                ", remoteArray=" + remoteStatistics +
                '}';
    }

    /**
     * One entry per received stream, keyed by userId. Besides the fields it shares with a local
     * entry, it also carries finalLoss and jitterBufferDelay.
     */
    public static class RemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;

        public int jitterBufferDelay;
        public int streamType;

        @Override
        public String toString() {
            return "BRTCRemoteStatistics{" +
                    "userId='" + userId + '\'' +
                    ", finalLoss=" + finalLoss +
                    ", width=" + width +
                    ", height=" + height +
                    ", frameRate=" + frameRate +
                    ", videoBitrate=" + videoBitrate +
                    ", audioSampleRate=" + audioSampleRate +
                    ", audioBitrate=" + audioBitrate +
                    ", jitterBufferDelay=" + jitterBufferDelay +
                    ", streamType=" + streamType +
                    '}';
        }

    }

    /**
     * One entry per sent stream. It has the same video and audio fields as a remote entry, but no
     * userId, loss or jitter-buffer delay.
     */
    public static class LocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int streamType;

        @Override
        public String toString() {
            return "BRTCLocalStatistics{" +
                    "width=" + width +
                    ", height=" + height +
                    ", frameRate=" + frameRate +
                    ", videoBitrate=" + videoBitrate +
                    ", audioSampleRate=" + audioSampleRate +
                    ", audioBitrate=" + audioBitrate +
                    ", streamType=" + streamType +
                    '}';
        }
    }

}
