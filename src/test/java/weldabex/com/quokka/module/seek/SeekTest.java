package weldabex.com.quokka.module.seek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The contact onboarding screen asks the server for the user's circles (friends, their
 * friends), saying it looks while it asks, plays its search around the user's head, and its enter
 * button, shown at the end, leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekTest {

    @Test
    public void theCirclesAreFoundThenTheMainScreen() {
        Account bob = SocialFixture.user("13900000551", "Bob");
        Account carl = SocialFixture.user("13900000553", "Carl");
        Account ann = SocialFixture.login("13900000552", "Ann");
        SocialFixture.befriend(ann, bob);
        SocialFixture.befriend(bob, carl);

        // No screen of the app starts it: it is an entry of the manifest.
        SeekActivity seek = Robolectric.buildActivity(SeekActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class)).setup().get();
        assertTrue("it says it is looking while it asks", SocialFixture.shows(seek.findViewById(R.id.ll_loading), "Looking for your connections…"));
        View enter = seek.findViewById(R.id.tv_enter);
        SocialFixture.waitUntil("the enter button", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return enter.getVisibility() == View.VISIBLE;
        });
        SocialFixture.layOut(seek.getWindow().getDecorView());
        assertTrue("the search shows the user's head and the enter button",
                seek.findViewById(R.id.fl_avatar).getHeight() > 0 && enter.isShown() && !seek.findViewById(R.id.ll_loading).isShown());
        enter.performClick();

        SocialFixture.next(seek, TLMainActivity.class);
    }
}
