package app.rtc;

import app.rtc.handler.BaseRtcEngine;
import rtc.api.EngineAdapter;

/**
 * Records which engine family a newly created engine belongs to.
 */
public class EngineBinder extends EngineAdapter {

    /**
     * Only hands the engine to setEngine; call it for each newly created engine.
     */
    public void bind(BaseRtcEngine engine) {
        setEngine(engine);
    }
}
