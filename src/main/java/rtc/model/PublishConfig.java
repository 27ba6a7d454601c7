/*
 * Holds two strings fixed at construction and five boolean flags for one publish setup. Only the
 * first string can be read. The started and paused flags have setters but no getters, while
 * recording, auto-play and auto-reconnect each have both.
 */
package rtc.model;

public class PublishConfig {
    private String primary;
    private String secondary;

    private boolean started;
    private boolean paused;
    private boolean recording;
    private boolean autoPlay;
    private boolean autoReconnect;

    /**
     * Neither string is checked for null. All flags start false except auto-play and
     * auto-reconnect, which start true.
     */
    public PublishConfig(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.started = false;
        this.paused = false;
        this.recording = false;
        this.autoPlay = true;
        this.autoReconnect = true;
    }

    public String getPrimary() {
        return primary;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
