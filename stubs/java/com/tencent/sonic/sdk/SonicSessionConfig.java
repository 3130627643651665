// Stand-in for Tencent VasSonic (no registry serves it): a plain stand-in with no cache; once the
// client is ready, the session has the client load the URL itself.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean support) {
            supportLocalServer = support;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
