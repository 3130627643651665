package weldabex.com.quokka.module.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The joke tab's last column lists the people near the user, as the API stand-in keeps
 * their positions; a row opens that user's profile. Once the user grants contacts and
 * location there, the first location fix is uploaded as the user's position.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Test
    public void aUserNearbyIsListedAndOpens() {
        Account bob = SocialFixture.user("13900000501", "Bob");
        SocialFixture.login("13900000502", "Ann");
        profileFromNearby(bob);
    }

    @Test
    public void theFirstFixIsUploadedOnceLocationIsGranted() {
        final Account ann = SocialFixture.login("13900000503", "Ann");
        TLCommonVariables.getInstance().putString("sp_phone_regist", "13900000503"); // as the login screen keeps it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        TLMainActivity main = SocialFixture.main();
        nearby(main);
        grantAsked(main, Manifest.permission.READ_CONTACTS);
        System.gc(); // the location helper holds the column's listener weakly: none collected before the fix
        grantAsked(main, Manifest.permission.ACCESS_FINE_LOCATION);
        SocialFixture.waitUntil("the position uploaded", () -> SocialFixture.store().table("d_positions").stream().anyMatch(row -> row.get("uin").getAsInt() == ann.uin));
    }

    /** The user allows the permission the app asks for; the system's dialog hands the answer back. */
    private static void grantAsked(TLMainActivity main, String permission) {
        SocialFixture.waitUntil("the request for " + permission, () -> shadowOf(main).getLastRequestedPermission() != null
                && shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(permission));
        ShadowActivity.IntentForResult dialog;
        do {
            dialog = shadowOf(main).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.intent.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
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
        SocialFixture.store().insert("d_positions", position);
        TLMainActivity main = SocialFixture.main();
        RecyclerView list = nearby(main).getView().findViewById(R.id.swipe_target);
        SocialFixture.tap(SocialFixture.rowWith(list, user.name));

        return SocialFixture.next(main, TLDetailInfoActivity.class);
    }

    /** The main screen's joke tab, its nearby column. */
    private static TLNearbyFragment nearby(TLMainActivity main) {
        TLJokeFragment jokes = SocialFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        final ViewPager columns = jokes.getView().findViewById(R.id.side_view_pager);
        SocialFixture.waitUntil("the columns", () -> columns.getAdapter().getCount() == 4);
        columns.setCurrentItem(3);
        return SocialFixture.waitFor(jokes.getChildFragmentManager(), TLNearbyFragment.class);
    }
}
