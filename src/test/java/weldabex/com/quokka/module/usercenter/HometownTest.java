/*
 * Walks the location screens in order, country, province and city, building each from the intent
 * the previous screen started. The pick helper finds a named row in that screen's
 * TLHometownFragment and clicks it. Confirming through the top bar's tv_right on the city level
 * finishes the screen; the test then checks the "a_profile" row and the in-memory user. The second
 * test opens the country screen with an empty Intent and reads the fragment's public province and
 * country fields directly.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.location.TLCityActivity;
import weldabex.com.quokka.module.usercenter.choosecity.location.TLCountryActivity;
import weldabex.com.quokka.module.usercenter.choosecity.location.TLProvinceActivity;

/**
 * From the profile editor, country, province and city are picked from the app's location
 * list; confirming the city saves all three on the server and in the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HometownTest {

    @Test
    public void countryProvinceAndCityReachTheServer() {
        Account me = AppFixture.login("13900000051", "secret");
        // Reuses MineTabTest's editor helper to reach the profile editor.
        TLEditInfoActivity edit = MineTabTest.editor().get();

        edit.findViewById(R.id.rl_user_city).performClick();
        TLCountryActivity countries = open(TLCountryActivity.class, AppFixture.nextStarted(edit, TLCountryActivity.class));
        pick(countries, "China");
        TLProvinceActivity provinces = open(TLProvinceActivity.class, AppFixture.nextStarted(countries, TLProvinceActivity.class));
        pick(provinces, "Zhejiang");
        TLCityActivity cities = open(TLCityActivity.class, AppFixture.nextStarted(provinces, TLCityActivity.class));
        // The returned fragment is the city level, whose top bar holds the confirm button.
        TLHometownFragment cityList = pick(cities, "Hangzhou");

        cityList.getView().findViewById(R.id.tl_app_top_bar).findViewById(R.id.tv_right).performClick();
        AppFixture.waitUntil("the city saved", cities::isFinishing);
        JsonObject profile = AppFixture.standins().api.store().table("a_profile").stream()
                .filter(r -> r.get("uin").getAsInt() == me.uin).findFirst().get();
        assertEquals("China", profile.get("country").getAsString());
        assertEquals("Zhejiang", profile.get("province").getAsString());
        assertEquals("Hangzhou", profile.get("city").getAsString());
        // Besides the store, the signed-in user held by TLUserManager must carry the new city.
        assertEquals("Hangzhou", TLUserManager.getUserInfo().getCity());
    }

    /** A country without provinces goes straight to its cities; a province is no place to stop. */
    @Test
    public void onlyACityCanBeConfirmed() {
        AppFixture.login("13900000052", "secret");
        TLCountryActivity countries = open(TLCountryActivity.class, new Intent());
        TLHometownFragment list = pick(countries, "China");
        // China has provinces, so after picking it the country level's confirm stays disabled.
        assertFalse(list.getView().findViewById(R.id.tl_app_top_bar).findViewById(R.id.tv_right).isEnabled());
        // Japan is picked on the same screen; without provinces, the next screen it starts is the
        // city screen directly.
        pick(countries, "Japan");
        TLCityActivity cities = open(TLCityActivity.class, AppFixture.nextStarted(countries, TLCityActivity.class));
        // The location line is the countries' level's alone: the cities' level hides it.
        assertTrue(countries.findViewById(R.id.tv_location).isShown());
        assertFalse(cities.findViewById(R.id.tv_location).isShown());
        TLHometownFragment cityList = pick(cities, "Osaka");
        // No province level came in between, so province is the empty string while the country
        // stays set.
        assertEquals("", cityList.province);
        assertEquals("Japan", cityList.country);
    }

    /**
     * Builds the activity from the given intent and runs it through setup so its fragment exists
     * before pick reads it.
     */
    private static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row with this name once the level's list is there. */
    private static TLHometownFragment pick(FragmentActivity screen, String name) {
        final TLHometownFragment level = (TLHometownFragment) screen.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        // Waits for the level's hometowns to load; the search below indexes into that list.
        AppFixture.waitUntil("the list", () -> !level.hometowns.isEmpty());
        int position = 0;
        // The name must be in the list: the loop has no end check, so a missing name runs position
        // past the last entry.
        while (!name.equals(level.hometowns.get(position).getName())) {
            position++;
        }
        RecyclerView list = (RecyclerView) level.getView().findViewById(R.id.rv_data);
        // An explicit 1080 x 1920 layout makes the RecyclerView create holders, so the wanted row
        // must be among those laid out within that area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return level;
    }
}
