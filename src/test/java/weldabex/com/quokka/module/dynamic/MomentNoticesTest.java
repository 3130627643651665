package weldabex.com.quokka.module.dynamic;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.circle.detail.TLCircleDetailActivity;

/**
 * D15: a friend's comment on the user's moment, arrived through the IM stand-in, shows in the
 * feed's notice bar and is listed in the moment notices.
 * D14: the notice opens the moment's detail, with the moment and the comment.
 * D16: the moment's photo opens in the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentNoticesTest {

    @Test
    public void aCommentNoticeOpensTheMomentAndItsPhoto() {
        Account bob = PartD.user("13900000521", "Bob");
        Account ann = PartD.login("13900000522", "Ann");
        PartD.befriend(ann, bob);
        JsonObject moment = MomentsTest.moment(ann, "my new bike", "moments/bike.jpg");
        TLDynamicActivity moments = MomentsTest.moments(PartD.main());
        RecyclerView feed = moments.findViewById(R.id.swipe_target);
        PartD.rowWith(feed, "my new bike");

        // Bob's app keeps his comment on the server, then tells Ann over IM.
        JsonObject kept = new JsonObject();
        kept.addProperty("commentObjectId", "c1");
        kept.addProperty("msgId", moment.get("msgId").getAsLong());
        kept.addProperty("uin", bob.uin);
        kept.addProperty("dstUin", 0);
        kept.addProperty("content", "looks fast");
        kept.addProperty("time", System.currentTimeMillis() / 1000L);
        PartD.store().insert("d_comments", kept);
        PartD.Peer peer = new PartD.Peer(bob);
        JsonObject comment = new JsonObject();
        comment.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE.VALUE);
        comment.addProperty(TLChatParams.JSKEY.DSTUIN, ann.uin);
        comment.addProperty(TLChatParams.JSKEY.FRIENDCIR_ACTION, TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE);
        comment.addProperty(TLChatParams.JSKEY.DYNAIMIC_ID, moment.get("msgId").getAsLong());
        comment.addProperty(TLChatParams.JSKEY.TEXT_ID, "c1");
        comment.addProperty(TLChatParams.JSKEY.MSG, "looks fast");
        peer.send(comment);
        PartD.waitUntil("the notice bar", () -> {
            PartD.layOut(feed);
            return feed.findViewById(R.id.ll_notice) != null && feed.findViewById(R.id.ll_notice).isShown();
        });
        feed.findViewById(R.id.ll_notice).performClick();

        DynamicMsgActivity notices = PartD.next(moments, DynamicMsgActivity.class);
        RecyclerView noticeList = notices.findViewById(R.id.swipe_target);
        View notice = PartD.rowWith(noticeList, "looks fast");
        PartD.assertHasRoom(notices, noticeList);
        // A row: the head, then the name over the comment over the time, the moment's picture right.
        PartD.assertInARow(notice, R.id.tl_head, R.id.tv_desc, R.id.rl_content);
        PartD.assertStacked(notice, R.id.tv_name, R.id.tv_desc, R.id.tv_time);
        PartD.tap(notice);
        TLCircleDetailActivity detail = PartD.next(notices, TLCircleDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.circle_detail_rv);
        PartD.rowWith(list, "my new bike");
        PartD.assertHasRoom(detail, list);
        PartD.waitUntil("the comment in the detail", () -> PartD.texts(list), () -> {
            PartD.layOut(list);
            return PartD.texts(list).contains("looks fast");
        });

        ViewGroup images = list.findViewById(R.id.circle_image_container);
        PartD.waitUntil("the moment's photo", () -> {
            PartD.layOut(list);
            return images.getChildCount() == 1;
        });
        images.getChildAt(0).performClick();
        PhotoBrowseActivity viewer = PartD.next(detail, PhotoBrowseActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_viewpager)).getAdapter().getCount());
        peer.close();
    }
}
