package weldabex.com.quokka.module.splash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.api.Account;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeAttenView;

/**
 * With the manifest's TL_OPEN_TO_VISITOR "true", the splash registers the device as a visitor
 * on the API stand-in and opens the main screen without the login screen; no login opens while
 * he drags the jokes' columns toward the nearby one; the live tab's following
 * page then shows the visitor one row, of its own height.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorStartTest {

    @Test
    public void visitorModeRegistersTheDeviceAndOpensMain() {
        AppFixture.setMetaData("TL_OPEN_TO_VISITOR", "true");
        // A fresh install: no stored session, cleared as the app's logout clears it (an earlier
        // test in this JVM leaves it in the app's statics).
        TLCommonVariables.getInstance().clear();
        AppFixture.standins();
        AppFixture.grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        assertTrue(splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.FRAGMENT_TAG) instanceof OpenSplashFragment);

        Intent toMain = AppFixture.nextStarted(splash, TLMainActivity.class);
        TLUserInfo user = TLUserManager.getUserInfo();
        assertTrue(user.isVisitor());
        Account account = AppFixture.standins().api.store().accountByUin(Integer.parseInt(user.identifier));
        assertTrue(account.openId, account.openId.startsWith("device:"));

        // While the visitor drags toward the nearby column, no login opens (the main screen's own
        // at its start aside, 300 ms before). The columns the app kept list it left of the one the
        // jokes open on.
        TLUserSpHelper.getInstance().putString("joke_page",
                "[{type:-1,name:'Nearby'},{type:0,name:'Hot'},{type:6,name:'Following'},{type:2,name:'Pictures'}]");
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class, toMain).setup().get();
        TLJokeFragment jokes = SocialFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        ViewPager columns = jokes.getView().findViewById(R.id.side_view_pager);
        AppFixture.waitUntil("the kept columns", () -> columns.getCurrentItem() == 1
                && ((FragmentPagerAdapter) columns.getAdapter()).getItem(0) instanceof TLNearbyFragment);
        SocialFixture.layOut(main.getWindow().getDecorView());
        AppFixture.idleFor(300);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens
        }
        columns.beginFakeDrag();
        for (int step = 0; step < 5; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            columns.fakeDragBy(20);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        columns.endFakeDrag();

        // The live tab's following page asks the visitor to log in, in a row of its own height.
        ViewPager pager = LiveFixture.openLiveTab().getView().findViewById(R.id.vp_top);
        View following = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            following = pager.getChildAt(i) instanceof TLHomeAttenView ? pager.getChildAt(i) : following;
        }
        RecyclerView list = following.findViewById(R.id.lv);
        AppFixture.waitUntil("the visitor's row", () -> list.getChildCount() == 1);
        SocialFixture.layOut(list.getRootView());
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight() / 2);
    }
}
