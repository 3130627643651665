package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * D4: the first cell of the chat's emotion panel opens the user's emotion album; an emotion
 * picked there in edit mode is deleted from the album on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEmotionTest {

    @Test
    public void anEmotionIsDeletedFromTheAlbum() {
        Account bob = PartD.user("13900000471", "Bob");
        Account ann = PartD.login("13900000472", "Ann");
        PartD.befriend(ann, bob);
        JsonObject emotion = new JsonObject();
        emotion.addProperty("id", PartD.store().nextId());
        emotion.addProperty("url", PartD.standins().api.baseUrl() + "/upload/emoji/smile.png");
        emotion.addProperty("thumb_url", PartD.standins().api.baseUrl() + "/upload/emoji/smile.png");
        emotion.addProperty("uin", ann.uin);
        PartD.store().insert("d_emotions", emotion);
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        peer.sendText(ann.uin, "hello Ann");
        TLChatViewBase chat = PartD.openChat(main, "hello Ann");

        chat.findViewById(R.id.iv_emoji).performClick();
        final GridView[] page = new GridView[1];
        PartD.waitUntil("the emotion panel", () -> {
            PartD.layOut(chat);
            page[0] = grid(chat);
            return page[0] != null && page[0].getChildCount() == 2;
        });
        page[0].getChildAt(0).performClick();
        Activity chatScreen = (Activity) chat.getContext();
        TLEditEmotionActivity album = PartD.next(chatScreen, TLEditEmotionActivity.class);
        album.findViewById(R.id.tv_right).performClick();
        RecyclerView cells = album.findViewById(R.id.rv_data);
        PartD.row(cells, 1).performClick();
        album.findViewById(R.id.tv_delete).performClick();

        PartD.waitUntil("the emotion deleted", () -> !PartD.store().table("d_emotions").contains(emotion));
        PartD.waitUntil("the album without it", () -> cells.getAdapter().getItemCount() == 1);
        peer.close();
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
