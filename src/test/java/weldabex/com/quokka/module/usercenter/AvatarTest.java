package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.ClipImageActivity;
import cn.finalteam.galleryfinal.PhotoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.PartA;

/**
 * F4: on my avatar screen a picture picked from the album is clipped and uploaded; the server's
 * new avatar version becomes mine.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Test
    public void aPictureFromTheAlbumBecomesMyAvatar() throws Exception {
        final Account me = PartA.login("13900000002", "secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // a gallery app on the phone
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        Activity caller = Robolectric.setupActivity(Activity.class);
        TLUserHeadActivity screen = Robolectric.buildActivity(TLUserHeadActivity.class,
                TLUserHeadActivity.createIntent(caller, TLUserManager.getUserInfo())).setup().get();
        screen.findViewById(R.id.tv_album).performClick();

        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        File picture = new File(app.getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Robolectric.buildActivity(ClipImageActivity.class, shadowOf(select).getNextStartedActivity()).setup();

        PartA.waitUntil("the avatar uploaded", () -> me.customFace == 1 && TLUserManager.getUserInfo().customFace == 1);
        assertEquals(1, TLUserManager.getUserInfo().customFace);
    }
}
