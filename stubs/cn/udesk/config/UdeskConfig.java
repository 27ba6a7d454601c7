// Stand-in for Udesk's chat settings (cn.udesk.config.UdeskConfig).
package cn.udesk.config;

import java.util.HashMap;
import java.util.Map;

public class UdeskConfig {

    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Builder builder) {
        this.defaultUserInfo = builder.defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo = new HashMap<>();

        public Builder setdefaultUserInfo(Map<String, String> defaultUserInfo) {
            this.defaultUserInfo = defaultUserInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
