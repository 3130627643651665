package weldabex.com.quokka.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.AppFixture;

/**
 * The rules the login and registration forms rest on: phone and password lengths, the six-digit
 * code, the plus of the area code, and what makes a stored login complete.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Test
    public void formRules() {
        assertFalse(LoginHelper.isValidPhoneNumber("12345"));
        assertTrue(LoginHelper.isValidPhoneNumber("123456"));
        assertTrue(LoginHelper.isValidPhoneNumber("13900000001"));
        assertFalse(LoginHelper.isValidPhoneNumber("139000000012"));
        assertFalse(LoginHelper.isValidPassword("12345"));
        assertTrue(LoginHelper.isValidPassword("12345678901234567890"));
        assertFalse(LoginHelper.isValidPassword("123456789012345678901"));
        assertTrue(LoginHelper.isSixDigitCode("012345"));
        assertFalse(LoginHelper.isSixDigitCode("12345a"));
        assertEquals("86", LoginHelper.stripPlusPrefix(" +86 "));
        // isEmptyText is true for an area code that is filled in.
        assertFalse(LoginHelper.isEmptyText(""));
        assertTrue(LoginHelper.isEmptyText("86"));
    }

    @Test
    public void authReplyWithoutMediaServerLeavesTheLoginIncomplete() throws Exception {
        AppFixture.login("13900000011", "secret1");
        assertFalse(LoginHelper.isLoginIncomplete());

        TLCommonVariables.getInstance().putString("key_media_key", "");
        assertTrue(LoginHelper.isLoginIncomplete());

        Object broken = LoginHelper.handleAuthResponse(new JSONObject("{\"time\":1,\"retData\":{\"skey\":\"s\"}}"));
        assertTrue(broken instanceof Exception);
    }
}
