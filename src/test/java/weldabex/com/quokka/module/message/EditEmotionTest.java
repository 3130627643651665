package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.widgets.emoji.TLEmojiPanelView;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The first cell of the chat's emotion panel opens the user's emotion album; an emotion
 * picked there in edit mode is deleted from the album on the server, and the album's next load
 * answers from memory; a picture picked from the
 * gallery through its add cell and the preview is added to it, two picked together as two.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEmotionTest {

    @Test
    public void anEmotionIsDeletedFromTheAlbum() {
        Account bob = SocialFixture.user("13900000471", "Bob");
        Account ann = SocialFixture.login("13900000472", "Ann");
        SocialFixture.befriend(ann, bob);
        JsonObject emotion = new JsonObject();
        emotion.addProperty("id", SocialFixture.store().nextId());
        emotion.addProperty("url", SocialFixture.standins().api.baseUrl() + "/upload/emoji/smile.png");
        emotion.addProperty("thumb_url", SocialFixture.standins().api.baseUrl() + "/upload/emoji/smile.png");
        emotion.addProperty("uin", ann.uin);
        SocialFixture.store().insert("d_emotions", emotion);
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        TLEditEmotionActivity album = album(ann, peer, 2);
        album.findViewById(R.id.tv_right).performClick();
        RecyclerView cells = album.findViewById(R.id.rv_data);
        SocialFixture.row(cells, 1).performClick();
        album.findViewById(R.id.tv_delete).performClick();

        SocialFixture.waitUntil("the emotion deleted", () -> !SocialFixture.store().table("d_emotions").contains(emotion));
        SocialFixture.waitUntil("the album without it", () -> cells.getAdapter().getItemCount() == 1);

        // The album stays in memory: the next load answers from it, not from the server (where
        // another device has put the emotion back meanwhile).
        SocialFixture.store().insert("d_emotions", emotion);
        List<List<TLEmotion>> loaded = new ArrayList<>();
        DataHelper.getInstance().getAlbumEmotions(TLEmojiPanelView.DEFAULT_ALBUM_ID, new DataCallback.SimpleDataCallback<List<TLEmotion>>() {
            @Override
            public void onSuccess(List<TLEmotion> emotions) {
                loaded.add(emotions);
            }
        });
        AppFixture.idleFor(500);
        assertEquals(0, loaded.get(0).size());
        peer.close();
    }

    @Test
    public void aPickedPictureIsAddedToTheAlbum() throws Exception {
        Account bob = SocialFixture.user("13900000473", "Bob");
        Account ann = SocialFixture.login("13900000474", "Ann");
        SocialFixture.befriend(ann, bob);
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        TLEditEmotionActivity album = album(ann, peer, 1);
        AppFixture.galleryApp();
        RecyclerView cells = album.findViewById(R.id.rv_data);
        SocialFixture.row(cells, 0).performClick();

        // The picker hands over to the gallery, where two pictures are chosen together.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        File wink = new File(album.getCacheDir(), "wink.png");
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", wink);
        File smile = new File(album.getCacheDir(), "smile.png");
        BufferedImage white = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 120, 120);
        ImageIO.write(white, "png", smile);
        ClipData both = ClipData.newRawUri("pictures", Uri.fromFile(wink));
        both.addItem(new ClipData.Item(Uri.fromFile(smile)));
        Intent chosen = new Intent();
        chosen.setClipData(both);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        shadowOf(album).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EmotionPreviewActivity preview = SocialFixture.next(album, EmotionPreviewActivity.class);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());
        // Its bottom button deletes the picture shown, and says so.
        assertEquals("Delete", ((TextView) preview.findViewById(R.id.tv_cancel)).getText().toString());
        preview.findViewById(R.id.tv_right).performClick();
        shadowOf(album).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        SocialFixture.waitUntil("the emotions on the server", () -> SocialFixture.store().table("d_emotions").stream()
                .filter(row -> row.get("uin").getAsInt() == ann.uin).count() == 2);
        // Each picture is stored as itself (one black, one white), not one of them twice.
        String base = SocialFixture.standins().api.baseUrl();
        assertEquals(2, SocialFixture.store().table("d_emotions").stream().filter(row -> row.get("uin").getAsInt() == ann.uin)
                .map(row -> Arrays.hashCode(SocialFixture.standins().api.file(row.get("url").getAsString().substring(base.length()))))
                .distinct().count());
        SocialFixture.waitUntil("the album with them", () -> cells.getAdapter().getItemCount() == 3);
        peer.close();
    }

    /** The user's emotion album, opened from the first cell of the chat's emotion panel (cells: the add cell and the emotions). */
    static TLEditEmotionActivity album(Account user, SocialFixture.Peer peer, int cells) {
        TLMainActivity main = SocialFixture.main();
        peer.sendText(user.uin, "hello Ann");
        TLChatViewBase chat = SocialFixture.openChat(main, "hello Ann");
        chat.findViewById(R.id.iv_emoji).performClick();
        final GridView[] page = new GridView[1];
        SocialFixture.waitUntil("the emotion panel", () -> {
            SocialFixture.layOut(chat);
            page[0] = grid(chat);
            return page[0] != null && page[0].getChildCount() == cells;
        });
        page[0].getChildAt(0).performClick();
        return SocialFixture.next((Activity) chat.getContext(), TLEditEmotionActivity.class);
    }

    /** The emotion page on screen inside the view. */
    static GridView grid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
