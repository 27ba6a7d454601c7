// Stand-in for Aliyun number auth's log switch (com.mobile.auth.gatewayauth.PnsReporter).
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }
}
