// Stand-in for Getui GS settings (com.getui.gs.ias.core.GsConfig).
package com.getui.gs.ias.core;

public class GsConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean debugEnable) {
        GsConfig.debugEnable = debugEnable;
    }
}
