/*
 * Exercises the moments feed against the fixture server store and a peer IM connection for the
 * friend. The static helpers are shared with other tests: moment inserts a moment row straight
 * into the store, and moments opens the feed from the friends tab. Moments are therefore seeded
 * before the feed opens, unless a pull refresh is meant to fetch them. Likes and comments are
 * checked at both ends: in the store's tables and in the packets the friend's peer receives.
 * Publishing goes through the feed's dialog menu, and the place picker and album results are faked
 * through Robolectric's activity shadow. The photo test uses native graphics, so the uploaded
 * image's real size can be read back.
 */
package weldabex.com.quokka.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import standin.api.Account;
import weldabex.com.basic.map.LocationChooseActivity;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.publish.PublishActivity;

/**
 * The moments feed, opened from the friends tab, shows a friend's moment; a like from its
 * menu is kept on the server, and its comment opens the comment box at the feed's bottom; the like
 * and the comment sent from the box reach the friend's app.
 * A text moment written from the feed's publish menu (camera, album, text, each named) is kept on the server (its place icon,
 * once a place is picked, drawn apart from none); a picture picked from the album there shows as a
 * thumbnail, the add tile drawn after it, and goes up compressed (decoded and encoded as a phone's
 * graphics do, with native graphics). A moment in the feed shows its time.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    @Test
    public void aFriendsMomentIsLiked() throws Exception {
        Account bob = SocialFixture.user("13900000481", "Bob");
        Account ann = SocialFixture.login("13900000482", "Ann");
        SocialFixture.befriend(ann, bob);
        // Bob's app uploads the moment's picture as it uploads a moment's, and posts its answer.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "park.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        JsonObject moment = moment(bob, "a walk in the park", SocialFixture.upload(FileUpload.TYPE_DYNAMIC, picture, FileUpload.EXT_JPG));
        TLDynamicActivity moments = moments(SocialFixture.main());
        // Connected after the feed opens and before the like, so the peer is there to receive the
        // like's and the comment's packets.
        SocialFixture.Peer bobsApp = new SocialFixture.Peer(bob);
        RecyclerView list = moments.findViewById(R.id.swipe_target);
        View row = SocialFixture.rowWith(list, "a walk in the park");
        SocialFixture.assertHasRoom(moments, list);
        ViewGroup pictures = row.findViewById(R.id.circle_image_container);
        // Lays out on each poll: the container gets its image view and the drawable only after
        // binding and loading.
        SocialFixture.waitUntil("the moment's picture drawn", () -> {
            SocialFixture.layOut(moments.getWindow().getDecorView());
            return pictures.getChildCount() == 1 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null;
        });
        row.findViewById(R.id.menu_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();

        // Matches both the moment id and the liker's uin, so no other like in the table satisfies
        // the wait.
        SocialFixture.waitUntil("the like on the server", () -> SocialFixture.store().table("d_praises").stream().anyMatch(
                like -> like.get("msgId").getAsLong() == moment.get("msgId").getAsLong() && like.get("uin").getAsInt() == ann.uin));
        // The packet at the friend's peer must carry the like action, this moment's id and the
        // logged-in user as sender.
        JsonObject liked = bobsApp.waitFor(TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE, null);
        assertEquals(TLChatParams.FriendCircleAction.SEND_LAUD.VALUE, liked.get(TLChatParams.JSKEY.FRIENDCIR_ACTION).getAsInt());
        assertEquals("the moment liked", moment.get("msgId").getAsLong(), liked.get(TLChatParams.JSKEY.DYNAIMIC_ID).getAsLong());
        assertEquals(ann.uin, liked.get(TLChatParams.JSKEY.SRCUIN).getAsInt());
        // The menu's comment opens the comment box, pinned to the bottom over the feed.
        row.findViewById(R.id.menu_button).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        View box = moments.findViewById(R.id.dynamic_comment);
        SocialFixture.waitUntil("the comment box", box::isShown);
        SocialFixture.assertHasRoom(moments, box);
        // Bottom edges are compared in window coordinates. For example, a list at y 100 and 1700
        // high ends at 1800, so a box 120 high must sit at y 1680.
        int[] boxAt = new int[2], listAt = new int[2];
        box.getLocationInWindow(boxAt);
        list.getLocationInWindow(listAt);
        assertEquals("the box at the feed's bottom", listAt[1] + list.getHeight(), boxAt[1] + box.getHeight());
        // The comment sent from the box reaches Bob's app as a notice.
        ((EditText) ((ViewGroup) box).getChildAt(0)).setText("nice trees");
        ((ViewGroup) box).getChildAt(1).performClick();
        JsonObject commented = bobsApp.waitFor(TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE, "nice trees");
        assertEquals(TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE, commented.get(TLChatParams.JSKEY.FRIENDCIR_ACTION).getAsInt());
        bobsApp.close();
    }

    /** A friend's moment posted after the feed was opened shows once a finger pulls the feed down. */
    @Test
    public void aPullShowsAFriendsNewMoment() {
        Account bob = SocialFixture.user("13900000487", "Bob");
        Account ann = SocialFixture.login("13900000488", "Ann");
        SocialFixture.befriend(ann, bob);
        // This moment exists before the feed opens; the second is inserted after, so only the pull
        // can bring it in.
        moment(bob, "morning run");
        TLDynamicActivity moments = moments(SocialFixture.main());
        RecyclerView list = moments.findViewById(R.id.swipe_target);
        View row = SocialFixture.rowWith(list, "morning run");
        // Only checks that some time text is set, not its format.
        assertTrue("the moment's time shows", !((TextView) row.findViewById(R.id.create_time)).getText().toString().isEmpty());
        moment(bob, "evening swim");
        SocialFixture.pull(list);
        SocialFixture.rowWith(list, "evening swim");
    }

    @Test
    public void aTextMomentIsPublished() {
        Account ann = SocialFixture.login("13900000484", "Ann");
        TLDynamicActivity moments = moments(SocialFixture.main());
        int bar = ((ColorDrawable) moments.findViewById(R.id.tl_app_top_bar).getBackground()).getColor();
        // 4.5:1 is the WCAG minimum contrast ratio for normal text, used by every contrast check
        // in these tests.
        assertTrue("Post reads on the bar", ColorUtils.calculateContrast(((TextView) moments.findViewById(R.id.tv_right)).getCurrentTextColor(), bar) >= 4.5);

        moments.findViewById(R.id.tv_right).performClick();
        assertEquals("Take a photo", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_item1)).getText().toString());
        assertEquals("Choose from album", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_item2)).getText().toString());
        assertEquals("Text only", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_item3)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item3).performClick();
        PublishActivity publish = SocialFixture.next(moments, PublishActivity.class);
        int publishBar = ((ColorDrawable) publish.findViewById(R.id.tl_app_top_bar).getBackground()).getColor();
        assertTrue("Cancel reads on the publish bar", ColorUtils.calculateContrast(((TextView) publish.findViewById(R.id.tv_left)).getCurrentTextColor(), publishBar) >= 4.5);
        ImageView place = publish.findViewById(R.id.iv_location);
        // getCurrent is compared by identity, so the check catches the shown drawable being
        // replaced, including a state or level change inside a drawable container.
        Drawable noPlace = place.getDrawable().getCurrent();
        // Granted before the tap, so the tap can start the place picker without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        publish.findViewById(R.id.ll_location).performClick();
        // The picker is never run; its result is handed back with a place name through
        // receiveResult.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(LocationChooseActivity.EXTRA_LOCATION_INFO, "Riverside"));
        assertNotSame("a picked place draws apart from none", noPlace, place.getDrawable().getCurrent());
        ((EditText) publish.findViewById(R.id.et_content)).setText("sunny day");
        publish.findViewById(R.id.tv_right).performClick();

        // Matches on both the author's uin and the text.
        SocialFixture.waitUntil("the moment on the server", () -> SocialFixture.store().table("d_moments").stream().anyMatch(
                moment -> moment.get("uin").getAsInt() == ann.uin && "sunny day".equals(moment.get("msg").getAsString())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoMomentUploadsItsCompressedPicture() throws Exception {
        Account ann = SocialFixture.login("13900000486", "Ann");
        TLDynamicActivity moments = moments(SocialFixture.main());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
        // The 2000×1500 PNG is wider than the 1280 px asserted for the upload, so the check shows
        // that the image was scaled down.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", picture);

        moments.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item2).performClick();
        Intent picker = shadowOf(moments).getNextStartedActivityForResult().intent;
        // Fakes the album's result: a one-item list holding the file's path under
        // "SELECTED_PHOTOS".
        shadowOf(moments).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
        PublishActivity publish = SocialFixture.next(moments, PublishActivity.class);
        GridView photos = publish.findViewById(R.id.drag_sort_grid_view);
        // Grid item 0 becomes a path ending "_thumb.jpg" once the thumbnail of the picked file
        // exists.
        SocialFixture.waitUntil("the thumbnail", () -> ((String) photos.getAdapter().getItem(0)).endsWith("_thumb.jpg"));
        SocialFixture.waitUntil("the add tile drawn", () -> {
            SocialFixture.layOut(publish.getWindow().getDecorView());
            // Position 1 is the add tile drawn after the single picture.
            return ((ImageView) photos.getChildAt(1).findViewById(R.id.iv_item)).getDrawable() != null;
        });
        publish.findViewById(R.id.tv_right).performClick();

        SocialFixture.waitUntil("the moment on the server", () -> SocialFixture.store().table("d_moments").stream().anyMatch(
                moment -> moment.get("uin").getAsInt() == ann.uin && moment.getAsJsonArray("imgGroup").size() == 1));
        // findFirst takes the user's first moment; this user has posted only the one the wait
        // above found.
        String url = SocialFixture.store().table("d_moments").stream().filter(moment -> moment.get("uin").getAsInt() == ann.uin)
                .findFirst().get().getAsJsonArray("imgGroup").get(0).getAsString();
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(SocialFixture.standins().api.file("/" + url)));
        // 2000 to 1280 is a factor of 0.64; the height is not checked.
        assertEquals(1280, uploaded.getWidth()); // compressed from 2000 x 1500
    }

    /** The moments feed, opened from the friends tab's first row. */
    static TLDynamicActivity moments(TLMainActivity main) {
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        // The row is found by the friend_circle string, not by position.
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) tab.getView().findViewById(R.id.rv_friend), main.getString(R.string.friend_circle)));
        return SocialFixture.next(main, TLDynamicActivity.class);
    }

    /** A moment the user posted now, with these photos, as the API stand-in keeps it. */
    static JsonObject moment(Account owner, String text, String... photos) {
        JsonObject moment = new JsonObject();
        // A fresh store id, cast to long to match the getAsLong reads of msgId by likes, comments
        // and the tests.
        moment.addProperty("msgId", (long) SocialFixture.store().nextId());
        moment.addProperty("uin", owner.uin);
        moment.addProperty("time", System.currentTimeMillis() / 1000L);
        moment.addProperty("msg", text);
        // With no photos passed, imgGroup is an empty array.
        moment.addProperty("place", "");
        JsonArray group = new JsonArray();
        for (String photo : photos) {
            group.add(photo);
        }
        moment.add("imgGroup", group);
        // Returns the row as insert gives it back; callers read its msgId.
        return SocialFixture.store().insert("d_moments", moment);
    }
}
