package weldabex.com.quokka.module.nearby;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * D18: the joke tab's last column lists the people near the user, as the API stand-in keeps
 * their positions; a row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Test
    public void aUserNearbyIsListedAndOpens() {
        Account bob = PartD.user("13900000501", "Bob");
        PartD.login("13900000502", "Ann");
        profileFromNearby(bob);
    }

    /**
     * The user is placed near by on the API stand-in; the main screen's joke tab, its nearby
     * column, the user's row tapped: the profile it opens.
     */
    static TLDetailInfoActivity profileFromNearby(Account user) {
        JsonObject position = new JsonObject();
        position.addProperty("uin", user.uin);
        position.addProperty("lat", 39.91);
        position.addProperty("lon", 116.40);
        position.addProperty("time", System.currentTimeMillis() / 1000L);
        PartD.store().insert("d_positions", position);
        TLMainActivity main = PartD.main();

        TLJokeFragment jokes = PartD.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        final ViewPager columns = jokes.getView().findViewById(R.id.side_view_pager);
        PartD.waitUntil("the columns", () -> columns.getAdapter().getCount() == 4);
        columns.setCurrentItem(3);
        TLNearbyFragment nearby = PartD.waitFor(jokes.getChildFragmentManager(), TLNearbyFragment.class);
        RecyclerView list = nearby.getView().findViewById(R.id.swipe_target);
        PartD.tap(PartD.rowWith(list, user.name));

        return PartD.next(main, TLDetailInfoActivity.class);
    }
}
