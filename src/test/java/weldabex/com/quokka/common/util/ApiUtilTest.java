/*
 * Checks that ApiUtil.addCommonParams appends the shared request parameters after the caller's
 * own, in a fixed order, with the signed-in user's uin and pid. A sessionkey parameter is added
 * only once a session key is stored in TLCommonVariables, and no sign parameter appears in either
 * list.
 */
package weldabex.com.quokka.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.user.TLUserManager;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {

    @Test
    public void commonParamsCarryTheBuildValuesAndTheSessionButNoSignWithoutADigest() {
        TLUserInfo user = new TLUserInfo();
        user.setUin(1001);
        user.setPlatformId(1);
        // The uin and pid values in the parameters come from this stored user.
        TLUserManager.setUserInfo(user);
        List<TLBasicNameValuePair> own = new ArrayList<>();
        own.add(new TLBasicNameValuePair("page", "2"));

        List<TLBasicNameValuePair> params = ApiUtil.addCommonParams("/mapi/verConfig", own);
        assertEquals("[page, requestTime, clientId, api_version, clientVer, clientChannel, language, uin, pid]", names(params));
        // The caller's list still holds one entry, so the result is a different list and the input
        // is left as it was.
        assertEquals(1, own.size());
        assertEquals("quokka", value(params, "clientId"));
        assertEquals("1001", value(params, "uin"));
        assertFalse(value(params, "requestTime").isEmpty());

        TLCommonVariables.getInstance().putString("key_request_session_key", "sk1");
        // A null list is accepted and yields only the common parameters; sessionkey now comes last
        // because a key was stored just above.
        params = ApiUtil.addCommonParams("/mapi/verConfig", null);
        assertEquals("[requestTime, clientId, api_version, clientVer, clientChannel, language, uin, pid, sessionkey]", names(params));
        assertEquals("sk1", value(params, "sessionkey"));
    }

    /**
     * Joins the names in order, so comparing with one string checks both which parameters are
     * present and their order.
     */
    private static String names(List<TLBasicNameValuePair> pairs) {
        List<String> names = new ArrayList<>();
        for (TLBasicNameValuePair pair : pairs) {
            names.add(pair.getName());
        }
        return names.toString();
    }

    private static String value(List<TLBasicNameValuePair> pairs, String name) {
        for (TLBasicNameValuePair pair : pairs) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        // A name that is absent gives null, so a later call such as isEmpty on the result would
        // throw a NullPointerException.
        return null;
    }
}
