/*
 * Exercises the chat from the logged-in user's side against another account driven through
 * SocialFixture.Peer. That peer sends IM messages as the other user and waits for what the app
 * sends. Most tests make the accounts, log one in, build the main screen and have the peer send a
 * first text so a conversation exists, then open the chat from it. They then act on the chat's
 * views or on the activities it starts, handing result intents back by hand with receiveResult.
 * The private helpers tap and follow a voice row's playback, dispatch single touch events and open
 * photo-picker items. Each test closes its peers before it ends.
 */
package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import standin.api.Account;
import weldabex.com.basic.location.TLLocationHelper;
import weldabex.com.basic.map.MapChooseActivity;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.chat.ChatSelectActivity;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.chat.TLChatEmotionMsgView;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;
import weldabex.com.quokka.module.usercenter.message.TLListMessageActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * A text from another user shows in the message tab's conversation list with its unread
 * count. From that row the chat opens; a text typed there reaches the other user through the
 * IM stand-in, and his answer shows in the chat; his custom emotion shows there too, and his voice
 * message plays at a tap. A text sent while she was offline reaches her at her IM login; a place
 * searched on the chat's map and picked from its list reaches him with its coordinates and name; a
 * voice message, pressed and held, uploads what the microphone recorded and plays at a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void aTextFromAnotherUserIsListedUnread() {
        Account bob = SocialFixture.user("13900000401", "Bob");
        Account ann = SocialFixture.login("13900000402", "Ann");
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // The peer's text creates the conversation; its row is found by that text, and it must
        // carry the sender's name and an unread count of 1.
        peer.sendText(ann.uin, "hello Ann");

        View row = SocialFixture.rowWith(SocialFixture.conversations(main), "hello Ann");
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        peer.close();
    }

    @Test
    public void twoUsersChatThroughTheImStandIn() {
        Account bob = SocialFixture.user("13900000403", "Bob");
        Account ann = SocialFixture.login("13900000404", "Ann");
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        // The chat is opened from the conversation row that shows this text, so the peer must have
        // sent it first.
        TLChatViewBase chat = SocialFixture.openChat(main, "hello Ann");

        ((EditText) chat.findViewById(R.id.edt_input)).setText("hi Bob");
        chat.findViewById(R.id.fl_send).performClick();
        // waitFor blocks until the peer receives an IM_CHAT_TEXT with this text and returns its
        // JSON; its SRCUIN must be Ann's uin.
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "hi Bob");
        assertEquals(ann.uin, sent.get(TLChatParams.JSKEY.SRCUIN).getAsInt());

        peer.sendText(ann.uin, "how are you?");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        SocialFixture.rowWith(messages, "how are you?");
        // The three items are Bob's first text, Ann's reply and Bob's second text, which is waited
        // for just above.
        assertEquals(3, messages.getAdapter().getItemCount());
        // A fresh layout pass gives real sizes, and the list must then take more than half of the
        // 1920 px named in the message, that is over 960 px.
        messages.requestLayout();
        SocialFixture.layOut(chat.getRootView());
        assertTrue("the message list gets " + messages.getHeight() + " px of 1920", messages.getHeight() > 1920 / 2);
        peer.close();
    }

    @Test
    public void aTextSentWhileSheWasOfflineReachesHerAtHerImLogin() {
        Account bob = SocialFixture.user("13900000405", "Bob");
        Account ann = SocialFixture.user("13900000406", "Ann");
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // Ann is not logged in when the text is sent, so it must be kept for her and delivered
        // when she logs in.
        peer.sendText(ann.uin, "while you were away");

        // The account user made is logged in here, and the main screen built afterwards must list
        // the waiting text.
        SocialFixture.login("13900000406", "Ann");
        SocialFixture.rowWith(SocialFixture.conversations(SocialFixture.main()), "while you were away");
        peer.close();
    }

    @Test
    public void aLocationArrivesWithItsPlace() {
        Account bob = SocialFixture.user("13900000407", "Bob");
        Account ann = SocialFixture.login("13900000408", "Ann");
        // The two become friends before the chat opens, ahead of the location item's use.
        SocialFixture.befriend(ann, bob);
        // Initialising the helper gives it the phone's position; the lat and lon sent later are
        // compared with its getters.
        TLLocationHelper.getInstance().init(RuntimeEnvironment.getApplication()); // the phone's fix
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "where are you?");
        TLChatViewBase chat = SocialFixture.openChat(main, "where are you?");

        chat.findViewById(R.id.iv_more).performClick();
        // The items of the more panel are tagged with their string ids, so the location item is
        // found by its tag.
        chat.findViewWithTag(R.string.im_location).performClick();
        Activity screen = (Activity) chat.getContext();
        // The chat starts the map for a result; that intent is kept so the map's result can be
        // handed back to it.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        MapChooseActivity map = Robolectric.buildActivity(MapChooseActivity.class, opened).setup().get();
        ((EditText) map.findViewById(weldabex.com.basic.R.id.map_choose_address_et)).setText("Tiananmen Square");
        RecyclerView places = map.findViewById(weldabex.com.basic.R.id.map_choose_rv);
        // The search result row is found by the searched name, and its name label is what gets
        // tapped.
        View searched = SocialFixture.rowWith(places, "Tiananmen Square").findViewById(weldabex.com.basic.R.id.map_choose_name_tv);
        // The list must have room on screen before a tap on its row is simulated.
        SocialFixture.assertHasRoom(map, places);
        SocialFixture.tap(searched);
        SocialFixture.tap(map.findViewById(weldabex.com.basic.R.id.map_choose_send_tv));
        // The map's result code and intent are handed to the chat's activity by hand, which is
        // what delivers the picked place to the chat.
        shadowOf(screen).receiveResult(opened, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // A location goes out as an IM_CHAT_TEXT whose text is the location string; its details
        // are a JSON string in ATTACH_INFO, parsed below.
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, screen.getString(R.string.im_msg_location));
        JsonObject place = new JsonParser().parse(sent.get(TLChatParams.JSKEY.ATTACH_INFO).getAsString()).getAsJsonObject();
        // The coordinates must match the helper's own to within 1e-9, so the sent place uses the
        // phone's fix and not the searched place.
        assertEquals(TLLocationHelper.getLatitude(), place.get("lat").getAsDouble(), 1e-9);
        assertEquals(TLLocationHelper.getLongitude(), place.get("lon").getAsDouble(), 1e-9);
        assertEquals("Tiananmen Square", place.get("name").getAsString());
        // The attachment's url is a path without a leading slash, so one is added before looking
        // the file up on the API.
        assertTrue("the map's picture uploaded", SocialFixture.standins().api.file("/" + place.get("url").getAsString()) != null);
        peer.close();
    }

    @Test
    public void aVoiceMessageUploadsWhatWasRecorded() throws Exception {
        Account bob = SocialFixture.user("13900000409", "Bob");
        Account ann = SocialFixture.login("13900000410", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "say something");
        TLChatViewBase chat = SocialFixture.openChat(main, "say something");
        // These are the bytes the recorder will read; the uploaded file's audio must start with
        // them.
        ByteArrayOutputStream sound = AppFixture.microphone();

        // The input-type button switches the input bar from text to the hold-to-talk button.
        chat.findViewById(R.id.iv_input_type).performClick();
        View button = chat.findViewById(R.id.tv_audio);
        // Layout comes first so the button has bounds that touch can aim at.
        SocialFixture.layOut(chat.getRootView());
        touch(button, MotionEvent.ACTION_DOWN);
        // 2500 ms of idle time pass between press and release, so the recording lasts longer than
        // the one-second size check below needs.
        SocialFixture.idleFor(2500);
        touch(button, MotionEvent.ACTION_UP);

        // A voice message goes out as an IM_CHAT_TEXT with the audio string as its text and the
        // file's url in ATTACH_INFO.
        JsonObject sent = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, chat.getContext().getString(R.string.im_msg_audio));
        String url = new JsonParser().parse(sent.get(TLChatParams.JSKEY.ATTACH_INFO).getAsString()).getAsJsonObject().get("url").getAsString();
        byte[] file = SocialFixture.standins().api.file("/" + url);
        ByteArrayOutputStream recorded = new ByteArrayOutputStream(); // the file's ADTS frames without their headers
        // Each pass reads one frame. Its length is built from the low 2 bits of byte 3, all of
        // byte 4 and the top 3 bits of byte 5, and it includes the 7-byte header. That leaves
        // frame - 7 payload bytes after the header. For bytes 0x01, 0x00 and 0x20 at offsets 3 to
        // 5 the length is 2048 + 0 + 1 = 2049, so 2042 bytes are copied and the next frame starts
        // 2049 bytes later.
        for (int at = 0, frame; at < file.length; at += frame) {
            frame = (file[at + 3] & 3) << 11 | (file[at + 4] & 0xff) << 3 | (file[at + 5] & 0xff) >> 5;
            recorded.write(file, at + 7, frame - 7);
        }
        assertTrue("recorded " + recorded.size() + " bytes", recorded.size() > 88200); // over a second
        // The joined payload must equal the microphone's bytes cut to the same length, so what was
        // recorded reaches the upload byte for byte.
        assertArrayEquals(Arrays.copyOf(sound.toByteArray(), recorded.size()), recorded.toByteArray());
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // The last adapter position is the newest row, which is the voice just sent.
        plays(messages, messages.getAdapter().getItemCount() - 1); // Ann's own voice
        peer.close();
    }

    /**
     * A finger on the voice row plays it: the player starts, the row's icon runs its frame
     * animation while it plays, and at the voice's end both stop; the chat's list lays out
     * throughout. Gives the player's data source.
     */
    private static DataSource plays(RecyclerView messages, int position) {
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every media source reports a 3000 ms duration with no preparation delay, so the player
        // runs to its end while the test waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The create listener keeps the shadow of the player the row makes; if more than one is
        // created, the last one is kept.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        SocialFixture.tap(SocialFixture.row(messages, position).findViewById(R.id.fl_audio));
        // Each wait depends on the one before it: the data source is read once the player has
        // started, the icon must run after that, and it must stop only after the player reached
        // END.
        AppFixture.waitUntil("the voice playing", () -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        DataSource played = player[0].getDataSource();
        AppFixture.waitUntil("the voice icon animating", () -> iconAnimates(messages, position));
        AppFixture.waitUntil("the voice's end", () -> player[0].getState() == ShadowMediaPlayer.State.END);
        AppFixture.waitUntil("the voice icon stopped", () -> !iconAnimates(messages, position));
        return played;
    }

    private static boolean iconAnimates(RecyclerView messages, int position) {
        // The row is looked up again on every call instead of keeping one view, and only a running
        // AnimationDrawable counts as animating.
        Drawable icon = SocialFixture.row(messages, position).findViewById(R.id.iv_audio).getBackground();
        return icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning();
    }

    private static void touch(View view, int action) {
        // Down time, event time and meta state are 0. x is the midpoint of left and right, and y
        // is one pixel below the top. For example, left 0, right 200 and top 10 give (100, 11).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (view.getLeft() + view.getRight()) / 2f, view.getTop() + 1, 0));
    }

    @Test
    public void anEmotionShowsAndAVoicePlaysInTheChat() throws Exception {
        Account bob = SocialFixture.user("13900000411", "Bob");
        Account ann = SocialFixture.login("13900000412", "Ann");
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = SocialFixture.openChat(main, "hello Ann");
        // The API serves uploaded files under its base URL plus /upload/, so the emotion's picture
        // url points there.
        String files = SocialFixture.standins().api.baseUrl() + "/upload/";
        // An ExpressionMsg carries its picture's id, url and size in the attachment JSON.
        peer.send(ann.uin, "[emotion]", TLChatParams.CHAT_MSG_TYPE.ExpressionMsg.VALUE,
                "{\"id\":7,\"url\":\"" + files + "emoji/smile.png\",\"image_width\":120,\"image_height\":120}");
        File voice = File.createTempFile("voice", ".aac");
        // A short .aac file is written; the chat's downloaded copy must equal these bytes.
        Files.write(voice.toPath(), new byte[] {(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 0x01, 0x1f, (byte) 0xfc});
        String url = SocialFixture.upload(null, voice, ".aac"); // as Bob's chat uploads it
        // The voice message's attachment holds the uploaded url and a duration of 5, which the
        // row's length text shows.
        peer.send(ann.uin, "[voice]", TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE, "{\"url\":\"" + url + "\",\"duration\":5}");

        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // The voice row is found by the length string formatted with the 5 from the attachment.
        View row = SocialFixture.rowWith(messages, main.getString(R.string.im_audio_length, 5));
        // Ann's finger plays Bob's voice from the copy the chat downloads.
        File copy = new File(TLFileUtils.getAppDir("weldabex/quokka/im"), url.substring(url.lastIndexOf('/') + 1));
        // The player must play the downloaded copy's path, and the copy must hold the uploaded
        // file's bytes unchanged.
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), plays(messages, messages.getChildAdapterPosition(row)));
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(copy.toPath()));
        // Row 1 is the emotion, right after Bob's opening text at row 0.
        assertTrue(SocialFixture.row(messages, 1).findViewById(R.id.tl_chat_msg_view) instanceof TLChatEmotionMsgView);
        peer.close();
    }

    /**
     * The photo the chat's camera item takes is sent, and its row stops showing the upload's
     * progress once the IM server has it; tapped, it opens in the preview, whose long-press item
     * "save" saves it; a picture picked through the burn-after-reading item is sent as a burn
     * picture.
     */
    @Test
    public void cameraPhotoAndBurnPictureAreSent() throws Exception {
        Account bob = SocialFixture.user("13900000413", "Bob");
        Account ann = SocialFixture.login("13900000414", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = SocialFixture.openChat(main, "hello Ann");
        Activity screen = (Activity) chat.getContext();

        // pickerOf taps the camera item and returns the picker intent the chat started for a
        // result.
        Intent opened = pickerOf(chat, R.string.im_camera);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, opened).setup().get();
        // The picker starts the camera with EXTRA_OUTPUT set; a 64 by 48 JPEG is written where
        // that uri points, as a camera app would.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        try (OutputStream out = picker.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(shot.toByteArray());
        }
        // Two results are handed back in turn: the camera's to the picker, then the picker's to
        // the chat's activity.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JsonObject photo = peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, screen.getString(R.string.im_msg_photo));
        String url = new JsonParser().parse(photo.get(TLChatParams.JSKEY.ATTACH_INFO).getAsString()).getAsJsonObject().get("url").getAsString();
        // The uploaded file must hold exactly the bytes of the JPEG written above.
        assertArrayEquals(shot.toByteArray(), SocialFixture.standins().api.file("/" + url));
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // Row 1 is the photo after Bob's text; its progress label must stop showing once the IM
        // server has the photo.
        SocialFixture.waitUntil("the photo row without its progress", () -> SocialFixture.row(messages, 1)
                .findViewById(R.id.tv_photo_progress).getVisibility() != View.VISIBLE);
        SocialFixture.row(messages, 1).findViewById(R.id.tl_chat_msg_view).performClick();
        // The preview is built from the intent the photo row's tap started.
        PhotoPagerActivity preview = Robolectric.buildActivity(PhotoPagerActivity.class,
                AppFixture.nextStarted(screen, PhotoPagerActivity.class)).setup().get();
        // The preview is laid out first so its pages exist and can take a long press.
        SocialFixture.layOut(preview.getWindow().getDecorView());
        // The page view that takes the long press is nested three groups below the content root,
        // each time the first child.
        ViewGroup photos = (ViewGroup) ((ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        photos.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Each save gets its own file: today's date, then the time of the save.
        File[] saved = new File[1];
        // A file counts only once its length equals the shot's size, so a file still being written
        // is not read; if several match, the first one listed is taken.
        SocialFixture.waitUntil("the saved photo", () -> {
            File[] files = new File(Environment.getExternalStorageDirectory(), "images").listFiles(
                    (dir, name) -> name.startsWith("SeekU-" + DateUtils.getTodayDate() + "-") && name.endsWith(".jpg"));
            saved[0] = files == null || files.length == 0 ? null : files[0];
            return saved[0] != null && saved[0].length() == shot.size();
        });
        assertArrayEquals(shot.toByteArray(), Files.readAllBytes(saved[0].toPath()));

        // The gallery is set up before the burn picker opens; its pick is answered below with a
        // file uri.
        AppFixture.galleryApp();
        // pickerOf opens the more panel only if the burn item is not already found, so a panel
        // left open by the camera pick is used as it is.
        opened = pickerOf(chat, R.string.im_burn_after_reading);
        picker = Robolectric.buildActivity(PhotoPickerActivity.class, opened).setup().get();
        File picture = new File(screen.getCacheDir(), "burn.png");
        // A 32 by 32 PNG in the cache directory is the picture the gallery returns.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The picker's own request is answered with the picture's file uri as its data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A burn picture reaches the peer as an IM_CHAT_TEXT whose text is the burn string.
        peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, screen.getString(R.string.im_msg_burn));
        peer.close();
    }

    /**
     * A long press on a message offers copy, which puts its text on the clipboard, and
     * forward, which opens the chat picker; the chat picked there gets the message.
     */
    @Test
    public void aMessageIsCopiedAndForwardedFromItsLongPress() {
        Account bob = SocialFixture.user("13900000417", "Bob");
        Account carl = SocialFixture.user("13900000418", "Carl");
        Account ann = SocialFixture.login("13900000419", "Ann");
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer fromCarl = new SocialFixture.Peer(carl);
        fromCarl.sendText(ann.uin, "hi from Carl");
        // Waiting for Carl's conversation makes it exist before the forward picker lists the last
        // chats.
        SocialFixture.rowWith(SocialFixture.conversations(main), "hi from Carl");
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "meet at nine");
        TLChatViewBase chat = SocialFixture.openChat(main, "meet at nine");
        // The long press goes to the message view inside Bob's row, not to the row itself.
        View text = SocialFixture.rowWith((RecyclerView) chat.findViewById(R.id.rv_message), "meet at nine").findViewById(R.id.tl_chat_msg_view);

        text.performLongClick();
        // The option popup's first child is copy; the second, used below, is forward.
        SocialFixture.tap(((ViewGroup) chat.optionPopup.getContentView()).getChildAt(0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at nine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        text.performLongClick();
        // The popup is opened again for the forward item, since it is used once per long press.
        SocialFixture.tap(((ViewGroup) chat.optionPopup.getContentView()).getChildAt(1));
        ChatSelectActivity picker = SocialFixture.next((Activity) chat.getContext(), ChatSelectActivity.class);
        // Carl is picked from the recent chats by name.
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) picker.findViewById(R.id.rv_last_chat), "Carl"));
        // tv_right confirms the pick; a dialog then asks, and its positive button sends the
        // message.
        picker.findViewById(R.id.tv_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The forwarded text must reach Carl's peer with its text unchanged.
        fromCarl.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "meet at nine");
        peer.close();
        fromCarl.close();
    }

    /**
     * A contact of her phone book opens a chat by his phone number; once she taps the input,
     * the server names his uin, and what she writes reaches him.
     */
    @Test
    public void aChatOpenedByPhoneNumberReachesTheUserOfThatNumber() {
        Account bob = SocialFixture.user("13900000420", "Bob");
        SocialFixture.login("13900000421", "Ann");
        TLDBContactDaoTool.getInstance().saveContact("Bob", bob.phone, 0, false); // her phone book, read before
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        // The friend tab lists the saved contact; its row is found by Bob's phone number.
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment friends = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) friends.getView().findViewById(R.id.rv_friend), bob.phone));
        // The chat view sits under fl_chat in the TLMessageActivity that the row started.
        TLChatViewBase chat = SocialFixture.next(main, TLMessageActivity.class).findViewById(R.id.fl_chat);

        chat.findViewById(R.id.edt_input).performClick();
        // Until the input is tapped the chat knows Bob only by number; numUin must become his uin
        // before anything is sent.
        SocialFixture.waitUntil("his uin", () -> chat.peerUser.numUin() == bob.uin);
        ((EditText) chat.findViewById(R.id.edt_input)).setText("it's Ann");
        chat.findViewById(R.id.fl_send).performClick();
        peer.waitFor(TLChatParams.CMD.IM_CHAT_TEXT, "it's Ann");
        peer.close();
    }

    /**
     * The message button of the page of a user she follows opens the chat without the bar
     * that offers to follow him, as the server's isFollow answer says.
     */
    @Test
    public void aChatWithSomeoneSheFollowsOffersNoFollow() {
        Account bob = SocialFixture.user("13900000415", "Bob");
        SocialFixture.login("13900000416", "Ann");
        Activity caller = Robolectric.setupActivity(Activity.class);
        TLUserInfo user = new TLUserInfo();
        // Only the identifier is set on the user passed to the page; the rest of the page loads
        // from the server.
        user.identifier = String.valueOf(bob.uin);
        TLUserCenterOthersActivity.start(caller, user);
        TLUserCenterOthersActivity page = SocialFixture.next(caller, TLUserCenterOthersActivity.class);
        TextView follow = page.findViewById(R.id.tv_atten_state);
        // The follow button must be enabled and Bob's name shown before the follow tap.
        SocialFixture.waitUntil("his page", () -> page.findViewById(R.id.rl_atten_state).isEnabled() && SocialFixture.shows(page.getWindow().getDecorView(), "Bob"));
        page.findViewById(R.id.rl_atten_state).performClick();
        // The follow has taken effect once the state label reads the followed string.
        SocialFixture.waitUntil("the follow", () -> page.getString(R.string.user_is_followed).equals(follow.getText().toString()));

        page.findViewById(R.id.rl_send_message).performClick();
        TLChatViewBase chat = SocialFixture.next(page, TLMessageActivity.class).findViewById(R.id.fl_chat);
        // The chat waits until its counter reaches 1 before the follow bar's height is read.
        SocialFixture.waitUntil("the isFollow answer", () -> chat.counter == 1);
        // The follow bar is collapsed to height 0 rather than hidden.
        assertEquals(0, chat.findViewById(R.id.rl_atten).getLayoutParams().height);
    }

    /**
     * Live-chat texts from two users (as a profile's "Private message" sends them) light the
     * Live tab's red point; its message icon opens the list, which shows both below the status
     * band; a row opens its chat with the text and leaves the other unread, and "Mark all read"
     * clears what the point reads.
     */
    @Test
    public void theLiveTabsMessageListShowsTwoUsersTexts() {
        Account bob = SocialFixture.user("13900000425", "Bob");
        Account carl = SocialFixture.user("13900000426", "Carl");
        Account ann = SocialFixture.login("13900000427", "Ann");
        TLMainActivity main = SocialFixture.main();
        // The Live tab is opened before the texts arrive, so its red point is on screen when they
        // come in.
        main.findViewById(R.id.rl_live).performClick();
        TLHomeFragment live = SocialFixture.waitFor(main.getSupportFragmentManager(), TLHomeFragment.class);
        SocialFixture.Peer fromBob = new SocialFixture.Peer(bob);
        SocialFixture.Peer fromCarl = new SocialFixture.Peer(carl);
        // Both peers send live texts, as a profile's private message does, rather than plain chat
        // texts.
        fromBob.sendLiveText(ann.uin, "hello Ann");
        fromCarl.sendLiveText(ann.uin, "hi from Carl");
        View redPoint = live.getView().findViewById(R.id.tv_red_point);
        // hasUnread(0) is the unread state the point reads; both the visible point and that state
        // must hold.
        SocialFixture.waitUntil("the red point", () -> redPoint.getVisibility() == View.VISIBLE
                && TLListMessageDaoTool.getInstance().hasUnread(0));

        live.getView().findViewById(R.id.iv_generalize).performClick();
        TLListMessageActivity list = SocialFixture.next(main, TLListMessageActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_message);
        SocialFixture.rowWith(rows, "hello Ann");
        View carlsRow = SocialFixture.rowWith(rows, "hi from Carl");
        // The title bar's title, back button and right button must all sit below the status band.
        SocialFixture.assertBelowStatusBand(list, R.id.tv_title, R.id.iv_left, R.id.tv_right);
        // The message list must take more than half of the 1920 px screen height.
        assertTrue("the list fills the screen", rows.getHeight() > 1920 / 2);

        carlsRow.performClick();
        TLMessageActivity chat = SocialFixture.next(list, TLMessageActivity.class);
        View screen = chat.getWindow().getDecorView();
        SocialFixture.waitUntil("the chat with Carl and his text", () -> SocialFixture.shows(screen, "Carl") && SocialFixture.shows(screen, "hi from Carl"));
        // Opening Carl's row reads only his messages; Bob's must still count as unread.
        assertTrue("Bob's text still unread", TLListMessageDaoTool.getInstance().hasUnread(0));
        list.findViewById(R.id.tv_right).performClick();
        // Here tv_right is "Mark all read", and it clears the unread state right away, with no
        // wait.
        assertFalse("all read", TLListMessageDaoTool.getInstance().hasUnread(0));
        fromBob.close();
        fromCarl.close();
    }

    /**
     * A burn-after-reading photo from another user, tapped in the chat, is held to be seen
     * (the screen's words give way to it and the count-down starts); lifting the finger ends it,
     * and the photo is destroyed.
     */
    @Test
    public void aBurnPhotoIsHeldToBeSeenAndLiftingTheFingerEndsIt() throws Exception {
        Account bob = SocialFixture.user("13900000428", "Bob");
        Account ann = SocialFixture.login("13900000429", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        peer.sendText(ann.uin, "look at this");
        TLChatViewBase chat = SocialFixture.openChat(main, "look at this");
        // Bob's app uploads the photo as the chat uploads it, and sends the answer as its address.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "burn-428.png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", photo);
        JsonObject attach = new JsonObject();
        // upload returns the path that the attachment's url holds, as the receiving chat expects
        // it.
        attach.addProperty("url", SocialFixture.upload(null, photo, ".png"));
        peer.send(ann.uin, chat.getContext().getString(R.string.im_msg_burn), TLChatParams.CHAT_MSG_TYPE.BurnPicMsg.VALUE,
                attach.toString());
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // Two rows are expected: Bob's opening text and the burn photo.
        SocialFixture.waitUntil("the burn photo's row", () -> messages.getAdapter().getItemCount() == 2);
        // The thumbnail must be loaded before the row is tapped.
        SocialFixture.waitUntil("the picture on the burn photo's row", () -> ((ImageView) SocialFixture.row(messages, 1).findViewById(R.id.iv_photo)).getDrawable() != null);
        SocialFixture.row(messages, 1).findViewById(R.id.tl_chat_msg_view).performClick();

        BurnPhotoActivity burn = SocialFixture.next((Activity) chat.getContext(), BurnPhotoActivity.class);
        View holder = burn.findViewById(R.id.burn_photo_root_layout);
        View words = burn.findViewById(R.id.ll_top);
        // The see tip showing is the sign that the photo loaded.
        SocialFixture.waitUntil("the photo loaded", () -> burn.findViewById(R.id.tv_see_tip).isShown());
        SocialFixture.layOut(burn.getWindow().getDecorView());
        // The holder must fill the whole window, so a touch anywhere on the screen counts as the
        // hold.
        assertTrue("the hold takes the whole screen", holder.getHeight() == burn.getWindow().getDecorView().getHeight());
        // The press is followed by idle time 100 ms past LONG_PRESS_DELAY_MS, so it counts as a
        // long hold and the photo shows.
        touch(holder, MotionEvent.ACTION_DOWN);
        AppFixture.idleFor(BurnPhotoActivity.LONG_PRESS_DELAY_MS + 100);
        View picture = burn.findViewById(R.id.liv_photo);
        assertTrue("the photo is seen", !words.isShown() && picture.isShown() && picture.getHeight() == holder.getHeight());
        // The count-down starts at 5 when the photo shows.
        assertEquals("5", ((TextView) burn.findViewById(R.id.tv_count_down)).getText().toString());

        // Lifting the finger ends the viewing at once: the words and the burned text are checked
        // with no idling in between.
        touch(holder, MotionEvent.ACTION_UP);
        assertTrue(words.isShown());
        assertEquals(burn.getString(R.string.im_photo_borned), ((TextView) burn.findViewById(R.id.tv_desc)).getText().toString());
        peer.close();
    }

    /** The photo picker that this item of the chat's "more" panel opens. */
    private static Intent pickerOf(TLChatViewBase chat, int item) {
        // The more panel is opened only when the item's view is not found, which makes the helper
        // work both with a closed panel and with one still open.
        if (chat.findViewWithTag(item) == null) {
            chat.findViewById(R.id.iv_more).performClick();
        }
        chat.findViewWithTag(item).performClick();
        return AppFixture.nextStarted((Activity) chat.getContext(), PhotoPickerActivity.class);
    }
}
