// Stand-in for Tencent VasSonic (no registry serves it): a plain stand-in with no cache; once the
// client is ready, the session has the client load the URL itself.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The page is ready to load: without a cache the session has the client load its URL. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
