package com.weldabex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.weldabex.base.TLGlobalDefineProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.TLGlobalDefine;

/**
 * The client id, client version and channel every API call carries come from the manifest's build
 * values, as QuokkaApp hands them to TLGlobalDefineProxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class AppUtilsTest {

    @Test
    public void apiIdentityComesFromTheManifestBuildValues() {
        Application app = RuntimeEnvironment.getApplication();
        TLGlobalDefineProxy.init(new TLGlobalDefine(app));

        assertEquals("quokka", AppUtils.getAppKey());
        assertEquals("seek", AppUtils.getAppSecret());
        assertEquals("seek", AppUtils.getProductName());
        // a product other than "suibo" is named after the channel
        assertEquals("official_seek", AppUtils.getChannel(app));
        assertFalse(TLGlobalDefineProxy.isLiveMode());
    }
}
