/*
 * Holds a stream's publish settings and its last known video size, and pushes that size to a
 * render canvas whenever one is attached or the size changes.
 */
package trtc.bridge;

import rtc.model.PublishConfig;

public class CanvasBinding {
    private TencentCanvas canvas;
    private PublishConfig session;
    private int width = 0;
    private int height = 0;

    CanvasBinding(String streamId) {
        this.session = new PublishConfig(streamId, streamId);
    }

    PublishConfig getSession() {
        return session;
    }

    public void setCanvas(TencentCanvas canvas) {
        this.canvas = canvas;
        // A zero in either dimension counts as a size not yet known, so it is not pushed to a
        // newly set canvas.
        if (canvas != null && width != 0 && height != 0) {
            this.canvas.setVideoSize(width, height);
        }
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (canvas != null) {
            canvas.setVideoSize(width, height);
        }
    }
}
