package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * D1: a text from another user shows in the message tab's conversation list with its unread
 * count. D2: from that row the chat opens; a text typed there reaches the other user through the
 * IM stand-in, and his answer shows in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aTextFromAnotherUserIsListedUnread() {
        Account bob = PartD.user("13900000401", "Bob");
        Account ann = PartD.login("13900000402", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");

        View row = PartD.rowWith(PartD.conversations(main), "hello Ann");
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        peer.close();
    }

    @Test
    public void twoUsersChatThroughTheImStandIn() {
        Account bob = PartD.user("13900000403", "Bob");
        Account ann = PartD.login("13900000404", "Ann");
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = PartD.openChat(main, "hello Ann");

        ((EditText) chat.findViewById(R.id.edt_input)).setText("hi Bob");
        chat.findViewById(R.id.fl_send).performClick();
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "hi Bob");
        assertEquals(ann.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());

        peer.sendText(ann.uin, "how are you?");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        PartD.rowWith(messages, "how are you?");
        assertEquals(3, messages.getAdapter().getItemCount());
        peer.close();
    }

    /**
     * D2: the photo the chat's camera item takes is sent; a picture picked through the
     * burn-after-reading item is sent as a burn picture.
     */
    @Test
    public void cameraPhotoAndBurnPictureAreSent() throws Exception {
        Account bob = PartD.user("13900000405", "Bob");
        Account ann = PartD.login("13900000406", "Ann");
        PartD.befriend(ann, bob);
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = PartD.openChat(main, "hello Ann");
        Activity screen = (Activity) chat.getContext();

        Intent opened = pickerOf(chat, R.string.im_camera);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, opened).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        try (OutputStream out = picker.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(shot.toByteArray());
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JsonObject photo = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, screen.getString(R.string.im_msg_photo));
        String url = new JsonParser().parse(photo.get(TLChatParams.JSKEY.ATTACH_INFO).getAsString()).getAsJsonObject().get("url").getAsString();
        assertArrayEquals(shot.toByteArray(), PartD.standins().api.file(Uri.parse(url).getPath()));

        PartA.galleryApp();
        opened = pickerOf(chat, R.string.im_burn_after_reading);
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, opened).setup().get();
        File picture = new File(screen.getCacheDir(), "burn.png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, screen.getString(R.string.im_msg_burn));
        peer.close();
    }

    /** The photo picker that this item of the chat's "more" panel opens. */
    private static Intent pickerOf(TLChatViewBase chat, int item) {
        if (chat.findViewWithTag(item) == null) {
            chat.findViewById(R.id.iv_more).performClick();
        }
        chat.findViewWithTag(item).performClick();
        return PartA.nextStarted((Activity) chat.getContext(), PhotoPickerActivity.class);
    }
}
