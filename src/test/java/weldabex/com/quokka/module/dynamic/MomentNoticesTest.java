/*
 * Posts a moment for the logged-in user with a 32×32 JPEG served by the fixture API, then replays
 * the friend's like and comment as IM packets from a peer connection. The comment row is stored on
 * the server before the packets go out, under the id the comment packet carries. The test walks
 * from the feed's notice bar to the notices list, the moment's detail and the photo viewer,
 * waiting on each screen for content that appears after loading and layout. The helper circle
 * builds the packets both sends share.
 */
package weldabex.com.quokka.module.dynamic;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.circle.detail.TLCircleDetailActivity;

/**
 * A friend's like and comment on the user's moment, sent as his app sends them and arrived
 * through the IM stand-in, show in the feed's notice bar and are listed in the moment notices,
 * the comment's row with the moment's picture.
 * The notice opens the moment's detail, with the moment and the comment.
 * The moment's photo opens in the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentNoticesTest {

    @Test
    public void aCommentNoticeOpensTheMomentAndItsPhoto() throws Exception {
        Account bob = SocialFixture.user("13900000521", "Bob");
        Account ann = SocialFixture.login("13900000522", "Ann");
        SocialFixture.befriend(ann, bob);
        JsonObject moment = MomentsTest.moment(ann, "my new bike", "moments/bike.jpg");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A default BufferedImage is all black; written as JPEG it gives real bytes to serve at
        // the moment's photo path, with a leading slash added.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        SocialFixture.standins().api.putFile("/moments/bike.jpg", photo.toByteArray());
        TLDynamicActivity moments = MomentsTest.moments(SocialFixture.main());
        RecyclerView feed = moments.findViewById(R.id.swipe_target);
        SocialFixture.rowWith(feed, "my new bike");

        // Bob's app keeps his comment on the server, then tells the moment's people over IM.
        JsonObject kept = new JsonObject();
        // The id "c1" is repeated as the comment packet's TEXT_ID, tying the IM notice to this
        // stored row.
        kept.addProperty("commentObjectId", "c1");
        kept.addProperty("msgId", moment.get("msgId").getAsLong());
        kept.addProperty("uin", bob.uin);
        // 0 here matches the DSTUIN the comment packet is given below.
        kept.addProperty("dstUin", 0);
        kept.addProperty("content", "looks fast");
        kept.addProperty("time", System.currentTimeMillis() / 1000L);
        SocialFixture.store().insert("d_comments", kept);
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        long momentId = moment.get("msgId").getAsLong();
        // The like goes first, with DSTUIN set to the moment owner's uin; both packets list the
        // owner and the sender as the uins to tell.
        peer.send(circle(TLChatParams.FriendCircleAction.SEND_LAUD, ann.uin, momentId, null, null, ann, bob));
        peer.send(circle(TLChatParams.FriendCircleAction.SEND_COMMENT, 0, momentId, "c1", "looks fast", ann, bob));
        SocialFixture.waitUntil("the notice bar", () -> {
            // Lays the feed out on each poll, so the notice bar can be found among its laid-out
            // children and isShown can become true.
            SocialFixture.layOut(feed);
            return feed.findViewById(R.id.ll_notice) != null && feed.findViewById(R.id.ll_notice).isShown();
        });
        feed.findViewById(R.id.ll_notice).performClick();

        DynamicMsgActivity notices = SocialFixture.next(moments, DynamicMsgActivity.class);
        RecyclerView noticeList = notices.findViewById(R.id.swipe_target);
        View notice = SocialFixture.rowWith(noticeList, "looks fast");
        // Finds the like's row by its visible praise icon, not by text, then requires the friend's
        // name in that same row; returns false until such a row is laid out.
        SocialFixture.waitUntil("the like's row", () -> SocialFixture.texts(noticeList), () -> {
            SocialFixture.layOut(noticeList);
            for (int i = 0; i < noticeList.getChildCount(); i++) {
                if (noticeList.getChildAt(i).findViewById(R.id.iv_praise).isShown()) {
                    return SocialFixture.shows(noticeList.getChildAt(i), "Bob");
                }
            }
            return false;
        });
        SocialFixture.assertHasRoom(notices, noticeList);
        // Waits because the picture's drawable is only set some time after the row shows its text.
        SocialFixture.waitUntil("the moment's picture on the notice", () -> ((ImageView) notice.findViewById(R.id.iv_right)).getDrawable() != null);
        // A row: the head, then the name over the comment over the time, the moment's picture right.
        SocialFixture.assertInARow(notice, R.id.tl_head, R.id.tv_desc, R.id.rl_content);
        SocialFixture.assertStacked(notice, R.id.tv_name, R.id.tv_desc, R.id.tv_time);
        SocialFixture.tap(notice);
        TLCircleDetailActivity detail = SocialFixture.next(notices, TLCircleDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.circle_detail_rv);
        SocialFixture.rowWith(list, "my new bike");
        SocialFixture.assertHasRoom(detail, list);
        SocialFixture.waitUntil("the comment in the detail", () -> SocialFixture.texts(list), () -> {
            SocialFixture.layOut(list);
            return SocialFixture.texts(list).contains("looks fast");
        });

        // Looked up once before the wait; the wait then polls this same container until layout has
        // given it one photo view.
        ViewGroup images = list.findViewById(R.id.circle_image_container);
        SocialFixture.waitUntil("the moment's photo", () -> {
            SocialFixture.layOut(list);
            return images.getChildCount() == 1;
        });
        images.getChildAt(0).performClick();
        PhotoBrowseActivity viewer = SocialFixture.next(detail, PhotoBrowseActivity.class);
        // One page in the viewer matches the moment's single photo.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_viewpager)).getAdapter().getCount());
        peer.close();
    }

    /** A moment's like or comment as the app sends it: the uins to tell listed, the sender among them. */
    private static JsonObject circle(TLChatParams.FriendCircleAction action, int dstUin, long momentId, String commentId, String text, Account... told) {
        JsonObject packet = new JsonObject();
        packet.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE.VALUE);
        packet.addProperty(TLChatParams.JSKEY.DSTUIN, dstUin);
        packet.addProperty(TLChatParams.JSKEY.FRIENDCIR_ACTION, action.VALUE);
        // For a like, commentId and text are null, and Gson's addProperty stores JSON null for
        // TEXT_ID and MSG.
        packet.addProperty(TLChatParams.JSKEY.DYNAIMIC_ID, momentId);
        packet.addProperty(TLChatParams.JSKEY.TEXT_ID, commentId);
        packet.addProperty(TLChatParams.JSKEY.MSG, text);
        JsonArray uins = new JsonArray();
        for (Account account : told) {
            uins.add(account.uin);
        }
        // The uins go in as the array's JSON text, not as an array: accounts with uins 5 and 7
        // give the string "[5,7]".
        packet.addProperty(TLChatParams.JSKEY.SEND_UNILIST, uins.toString());
        return packet;
    }
}
