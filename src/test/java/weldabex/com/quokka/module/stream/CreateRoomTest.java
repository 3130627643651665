package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;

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
import weldabex.com.quokka.module.PartA;

/**
 * B7: a certified user opens the create screen (as the rooms tab does), picks and clips a cover
 * from the album, which is uploaded, names the room and creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    @Test
    public void aRoomIsCreatedWithItsNameAndUploadedCover() throws Exception {
        Account owner = PartA.login("13900000131", "pw1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        Activity tab = Robolectric.setupActivity(Activity.class);
        TLCreateActivity screen = Robolectric.buildActivity(TLCreateActivity.class,
                new Intent(tab, TLCreateActivity.class)).setup().get();
        final int uploads = PartA.standins().api.store().table("d_emotions").size();
        screen.findViewById(R.id.create_add).performClick();
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        File picture = new File(app.getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Robolectric.buildActivity(ClipImageActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        PartA.waitUntil("the cover uploaded", () -> PartA.standins().api.store().table("d_emotions").size() > uploads);
        PartA.idleFor(1000);

        ((EditText) screen.findViewById(R.id.create_name)).setText("Night talk");
        screen.findViewById(R.id.create_ok).performClick();
        PartA.waitUntil("the room made", screen::isFinishing);
        JsonObject room = null;
        for (JsonObject row : PartA.standins().api.store().table("room")) {
            room = row.get("uin").getAsInt() == owner.uin ? row : room;
        }
        assertEquals("Night talk", room.get("room_name").getAsString());
        assertTrue(room.get("face_url").getAsString().contains("/upload/emoji/"));
    }
}
