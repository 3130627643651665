// Stand-in for Tencent VasSonic (no registry serves it): a plain stand-in with no cache; once the
// client is ready, the session has the client load the URL itself.
package com.tencent.sonic.sdk;

public class SonicEngine {

    private static SonicEngine instance;

    private SonicEngine() {
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig config) {
        return new SonicSession(url, config);
    }
}
