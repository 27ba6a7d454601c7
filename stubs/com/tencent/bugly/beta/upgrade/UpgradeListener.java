// Stand-in for Tencent Bugly's upgrade callback (com.tencent.bugly.beta.upgrade.UpgradeListener).
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilent);
}
