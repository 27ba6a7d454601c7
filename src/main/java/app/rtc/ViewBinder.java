package app.rtc;

import app.rtc.handler.BaseRtcEngine;
import rtc.api.BeautyController;

/**
 * Applies the beauty settings of the local video to a newly created engine.
 */
public class ViewBinder extends BeautyController {

    /**
     * Only hands the engine to setEngine; call it for each newly created engine.
     */
    public void bind(BaseRtcEngine engine) {
        setEngine(engine);
    }
}
