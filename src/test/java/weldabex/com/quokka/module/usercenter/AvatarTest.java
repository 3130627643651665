package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;

/**
 * On my avatar screen a picture picked from the album is clipped, decoded and resized (as a
 * phone's graphics do, with native graphics) and uploaded; the server's new avatar version becomes
 * mine.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumBecomesMyAvatar() throws Exception {
        final Account me = AppFixture.login("13900000002", "secret");
        AppFixture.galleryApp();

        Activity caller = Robolectric.setupActivity(Activity.class);
        TLUserHeadActivity screen = Robolectric.buildActivity(TLUserHeadActivity.class,
                TLUserHeadActivity.createIntent(caller, TLUserManager.getUserInfo())).setup().get();
        screen.findViewById(R.id.tv_album).performClick();

        AppFixture.pickPicture("album.png", 1200);

        AppFixture.waitUntil("the avatar uploaded", () -> me.customFace == 3 && TLUserManager.getUserInfo().customFace == 3);
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(AppFixture.standins().api.file(
                new URL(TLUrlManager.getAvatarUrlForUser(TLUserManager.getUserInfo(), true)).getPath())));
        assertEquals(400, avatar.getWidth()); // decoded, checked and resized from 1200 x 1200
    }
}
