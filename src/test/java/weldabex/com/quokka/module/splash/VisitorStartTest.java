package weldabex.com.quokka.module.splash;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * A4: with the manifest's TL_OPEN_TO_VISITOR "true", the splash registers the device as a visitor
 * on the API stand-in and opens the main screen without the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorStartTest {

    @Test
    public void visitorModeRegistersTheDeviceAndOpensMain() {
        PartA.setMetaData("TL_OPEN_TO_VISITOR", "true");
        PartA.standins();
        PartA.grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, PartA.launcherIntent()).setup().get();
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof OpenSplashFragment);

        PartA.nextStarted(splash, TLMainActivity.class);
        TLUserInfo user = TLUserManager.getUserInfo();
        assertTrue(user.isVisitor());
        Account account = PartA.standins().api.store().accountByUin(Integer.parseInt(user.identifier));
        assertTrue(account.openId, account.openId.startsWith("device:"));
    }
}
