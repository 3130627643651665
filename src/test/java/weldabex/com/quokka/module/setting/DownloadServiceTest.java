package weldabex.com.quokka.module.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.splash.TLSecondActivity;

/**
 * A15: the start screen starts the download service, which asks the API stand-in for the resource
 * versions and fetches the role XML and the role archive, keeping their versions.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void theStartDownloadsTheRoleResources() {
        PartA.login("13900000094", "secret1");
        PartA.grantStartPermissions();
        Robolectric.buildActivity(TLSecondActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        TLCommonVariables settings = TLCommonVariables.getInstance();
        PartA.waitUntil("the role XML", () -> settings.getInt("role_xml_version", -1) == 1);
        PartA.waitUntil("the role archive", () -> settings.getInt("role_zip_version", -1) == 1);
        assertTrue(new File(settings.getString("role_root_path", ""), "topbg_h.png").isFile());
    }
}
