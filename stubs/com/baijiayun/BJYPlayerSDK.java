// Stand-in for the Baijiayun player SDK entry com.baijiayun.BJYPlayerSDK: holds the SDK-wide settings.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {
    static Application application;
    static boolean developMode;
    static String customDomain;
    static boolean encrypt;

    public static class Builder {
        private final Application app;
        private boolean develop;
        private String domain;
        private boolean encrypted;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setDevelopMode(boolean developMode) {
            this.develop = developMode;
            return this;
        }

        public Builder setCustomDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypted = encrypt;
            return this;
        }

        public void build() {
            application = app;
            developMode = develop;
            customDomain = domain;
            encrypt = encrypted;
        }
    }
}
