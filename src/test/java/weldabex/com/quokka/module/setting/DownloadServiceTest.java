/*
 * One Robolectric test logs in, stores an extra gift named Comet, grants the start permissions and
 * sets Wi-Fi as the active network before building the start screen. Robolectric only records
 * started services, so the test pulls recorded intents until it finds the one for DownloadService
 * and runs that service by hand with the intent. It then polls the shared settings until both role
 * versions read 1, checks that a file exists under the role root path, and polls until Comet is
 * among the gifts with an effect that loads.
 */
package weldabex.com.quokka.module.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.splash.TLSecondActivity;
import weldabex.com.quokka.module.stream.chatpanel.TLGiftUtil;

/**
 * The start screen starts the download service, which asks the API stand-in for the resource
 * versions and fetches the role XML and the role archive, keeping their versions, and, on Wi-Fi,
 * the gift list (with a gift the run added) and each gift's effect archive.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void theStartDownloadsTheRoleResources() {
        AppFixture.login("13900000094", "secret1");
        JsonObject comet = new JsonObject();
        comet.addProperty("name", "Comet");
        comet.addProperty("price", 70000L);
        comet.addProperty("giftType", 0);
        comet.addProperty("ver", 1);
        AppFixture.standins().api.store().insert("c_gifts", comet);
        AppFixture.grantStartPermissions();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before the start screen runs, since the gift list and
        // effects are fetched only on Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(TLSecondActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be recorded first, so intents are skipped until one names
        // DownloadService; the loop also stops if none is left.
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is created and sent one start command with flags 0 and start id 1, using the
        // intent the start screen gave it.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        TLCommonVariables settings = TLCommonVariables.getInstance();
        // Both versions default to -1, so a key that was never written cannot pass; 1 is the
        // version expected once each download completes.
        AppFixture.waitUntil("the role XML", () -> settings.getInt("role_xml_version", -1) == 1);
        AppFixture.waitUntil("the role archive", () -> settings.getInt("role_zip_version", -1) == 1);
        // A file that exists under the saved root path shows the role archive was unpacked there.
        assertTrue(new File(settings.getString("role_root_path", ""), "topbg_h.png").isFile());
        // Comet must appear in the gift list and its effect must load, so both the list and that
        // gift's effect archive were fetched.
        AppFixture.waitUntil("the run's gift and its effect", () -> TLGiftUtil.getGifts().stream().anyMatch(gift ->
                "Comet".equals(gift.name) && TLGiftEffectUtils.getInstance().loadGiftEffect(gift) != null));
    }
}
