package rtc.api;

import com.tencent.liteav.beauty.TXBeautyManager;

import org.dalsano.webrtc.sdk.BoomSession;
import org.brtc.sdk.adapter.boomcore.BoomcoreEngine;

import app.rtc.handler.BaseRtcEngine;
import app.engine.EngineSelector;
import trtc.bridge.TrtcBridge;

/**
 * Holds beauty settings and pushes them to whichever engine is attached. setEngine picks the TRTC
 * beauty manager or the BRTC session from the engine's runtime type and applies the stored values
 * at once.
 */
public class BeautyController {
    private EngineSelector.EngineType engineType
            = EngineSelector.EngineType.BRTC;
    private boolean enabled;
    private TXBeautyManager beautyManager;
    private BoomSession brtcAdapter;
    private float beautyLevel = 0.2f;
    private float whitenessLevel = 0.2f;

    private void applyBeauty(){
        if(beautyManager != null) {
            beautyManager.setBeautyStyle(1);
            // Levels are stored as fractions and scaled for the manager: 0.2 × 10 truncates to 2.
            // When disabled, both levels are sent as 0.
            beautyManager.setBeautyLevel(enabled ? (int) (beautyLevel * 10) : 0.0f);
            beautyManager.setWhitenessLevel(enabled ? (int) (whitenessLevel * 10) : 0.0f);
        }
        if(brtcAdapter != null){
            // The session takes the enabled flag and the raw fractions directly.
            brtcAdapter.setBeautyEnabled(enabled);
            brtcAdapter.setBeautyLevel(beautyLevel);
            brtcAdapter.setWhitenessLevel(whitenessLevel);
        }
    }

    public void setEngine(BaseRtcEngine engine){
        if( engine instanceof TrtcBridge){
            engineType = EngineSelector.EngineType.TRTC;
            // A target set by an earlier call is not cleared, so once both engine kinds have been
            // passed in, applyBeauty updates both.
            beautyManager = ((TrtcBridge)engine).hasRootFlag();
        }else if(engine instanceof BoomcoreEngine){
            engineType = EngineSelector.EngineType.BRTC;
            brtcAdapter = ((BoomcoreEngine)engine).getBoomSession();
        }
        applyBeauty();
    }
}
