// Stand-in for the Baijiayun player SDK entry com.baijiayun.BJYPlayerSDK: holds the SDK-wide settings.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {
    static Application application;
    static boolean developMode;
    static String customDomain;
    static boolean encrypt;

    /**
     * Stand-in plumbing: the Baijiayun host of the custom domain ("https://<domain>.at.baijiayun.com");
     * a domain given as a full address (the local server in tests) is that host itself.
     */
    public static String host() {
        if (customDomain == null || customDomain.isEmpty()) {
            return "https://www.baijiayun.com";
        }
        return customDomain.startsWith("http") ? customDomain : "https://" + customDomain + ".at.baijiayun.com";
    }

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
