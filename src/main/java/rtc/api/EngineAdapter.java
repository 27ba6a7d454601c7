/*
 * Remembers which engine family was attached last, judged by runtime type; only a BoomcoreEngine
 * is kept as a reference. Any other engine type leaves both fields unchanged.
 */
package rtc.api;

import app.rtc.handler.BaseRtcEngine;
import org.brtc.sdk.adapter.boomcore.BoomcoreEngine;
import app.engine.EngineSelector;
import trtc.bridge.TrtcBridge;

public class EngineAdapter{
    private BoomcoreEngine boomcoreEngine;
    private EngineSelector.EngineType engineType
            = EngineSelector.EngineType.BRTC;

    public void setEngine(BaseRtcEngine engine){
        if( engine instanceof TrtcBridge){
            engineType = EngineSelector.EngineType.TRTC;
        }else if(engine instanceof BoomcoreEngine){
            engineType = EngineSelector.EngineType.BRTC;
            boomcoreEngine = (BoomcoreEngine) engine;
        }
    }
}
