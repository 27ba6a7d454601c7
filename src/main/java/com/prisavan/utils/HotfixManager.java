package com.prisavan.utils;

import com.prisavan.activities.BaseActivity;
import com.tencent.bugly.beta.Beta;

/**
 * While started, applies the hot-fix patch that Bugly has downloaded, every 30 s, when hot fixes
 * are enabled (Beta.enableHotfix).
 */
public class HotfixManager extends PeriodicTaskRunner {

    public HotfixManager(BaseActivity activity) {
        super(activity);
    }

    public void stop() {
        cancel();
    }

    @Override
    protected void onTick() {
        // The flag is read on every tick. Turning hot fixes off therefore takes effect at the next
        // tick without stopping the runner.
        if (Beta.enableHotfix) {
            Beta.applyDownloadedPatch();
        }
    }
}
