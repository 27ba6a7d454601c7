// Stand-in for Tencent Bugly's upgrade strategy (com.tencent.bugly.beta.UpgradeInfo); the stand-in never offers one.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
