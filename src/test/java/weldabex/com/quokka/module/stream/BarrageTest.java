/*
 * Puts a logged-in viewer in a host's live room through TLOpenVideoUtil and the fixture's chat
 * server, with RoomPeer links for the host and a fan. Listeners on the three barrage tracks
 * collect every view added, so the test can inspect a barrage after it has left its track. The fan
 * sends one paid barrage command; the viewer then opens the chat input, turns barrage on and sends
 * text, and both must reach the collected views. A second test measures a BarrageView for a king
 * user outside any room.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.barrage.BarrageView;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.module.stream.chatpanel.TLChatPanelFragment;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * A bullet comment a fan sends into the room costs him the barrage price and flies across a
 * viewer's room on one of the three barrage tracks, with the sender's name and words; the viewer
 * turns the input's barrage switch on and sends one of his own, which flies too.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageTest {

    @Test
    public void aBarrageFliesAcrossTheRoom() throws Exception {
        Account viewer = AppFixture.login("13900000121", "pw1");
        // Gives the viewer a balance; the panel's private money field is later awaited above zero
        // before the viewer sends.
        viewer.money = 1000000;
        Account host = AppFixture.standins().seedAccount("13900000122", "pw2");
        Account fan = AppFixture.standins().seedAccount("13900000123", "pw3");
        // The host joins with its own uin as the room id, so the room exists before the viewer
        // opens it.
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TLOpenVideoUtil.openLiveRoom(list, WatchLiveTest.liveOf(host));
        ActivityController<TLStreamActivity> controller = Robolectric.buildActivity(TLStreamActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final TLStreamActivity room = controller.get();
        // A room count of 2 means the host's link plus the viewer, and the chat fragment's view
        // must exist before the tracks can be looked up in it.
        AppFixture.waitUntil("the viewer in the chat room", () -> AppFixture.standins().chat.roomCount(host.uin) == 2
                && room.chatFragment != null && room.chatFragment.getView() != null);
        final List<View> flown = new ArrayList<>();
        // Each track gets a listener that records added children, because a flown view may already
        // be removed by the time it is checked.
        for (int track : new int[]{R.id.bv_barrage_top, R.id.bv_barrage_center, R.id.bv_barrage_bellow}) {
            ((ViewGroup) room.chatFragment.getView().findViewById(track)).setOnHierarchyChangeListener(
                    new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            flown.add(child);
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }
                    });
        }

        fan.name = "Fan";
        fan.money = 50000L;
        RoomPeer fanLink = new RoomPeer(fan, host.uin);
        fanLink.send(RoomPeer.json(TLChatParams.CMD.IM_CHAT_SUIBO_REDUCEMONEY).put("msg", "go go go"));

        AppFixture.waitUntil("the barrage on a track", () -> flown.size() == 1
                && WatchLiveTest.hasText(flown.get(0), "Fan:") && WatchLiveTest.hasText(flown.get(0), "go go go"));
        // One barrage costs exactly TLMoneyUtil.tenThousandRate off the fan's starting 50000.
        assertEquals(50000L - (long) TLMoneyUtil.tenThousandRate, fan.money);
        SocialFixture.layOut(flown.get(0)); // on a phone's width, as it flew (it has left the track)
        View head = flown.get(0).findViewById(R.id.fl_head);
        View name = flown.get(0).findViewById(R.id.tv_name);
        int nameLeft = 0;
        // Sums getLeft up the parent chain to the barrage root, giving the name's left edge in the
        // barrage's own coordinates for comparison with the head's right edge.
        for (View v = name; v != flown.get(0); v = (View) v.getParent()) {
            nameLeft += v.getLeft();
        }
        assertTrue("a small head, the name beside it: " + head.getWidth() + "px",
                head.getWidth() < flown.get(0).getWidth() / 8 && nameLeft >= head.getRight());

        View panel = room.chatFragment.getView();
        // money is private in TLChatPanelFragment, so it is read by reflection and unboxed as a
        // Double.
        Field money = TLChatPanelFragment.class.getDeclaredField("money");
        money.setAccessible(true);
        AppFixture.waitUntil("the viewer's balance in the panel", () -> (Double) money.get(room.chatFragment) > 0);
        panel.findViewById(R.id.iv_chat).performClick();
        // Clicks follow the order a user would take: open the input, turn barrage on, type, then
        // send.
        panel.findViewById(R.id.rl_switch).performClick();
        ((EditText) panel.findViewById(R.id.edt_input)).setText("me too");
        panel.findViewById(R.id.rl_down_arrow).performClick();
        AppFixture.waitUntil("the viewer's barrage on a track",
                () -> flown.stream().anyMatch(view -> WatchLiveTest.hasText(view, "me too")));
        // The activity is torn down and the loop idled 500 ms before the peer links close.
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
        hostLink.close();
        fanLink.close();
    }

    /**
     * A king's barrage (identity bit 5) is measured like anyone's, so it flies its whole width
     * off the track.
     */
    @Test
    public void aKingsBarrageIsAsWideAsItsWords() {
        TLUserChat king = new TLUserChat();
        king.identifier = "1001";
        king.level = 12;
        // 1L << USER_ID_KING sets only the king bit in the identity mask, so this user is a king
        // and nothing else.
        king.setUserIdentify(1L << TLUserBase.USER_ID_KING);
        BarrageView barrage = new BarrageView(Robolectric.buildActivity(Activity.class).setup().get());
        barrage.showMessage(5, "", "King", "hail all", king, 0, "");
        // contentWidth is set when showMessage measures the message, so a value above zero means
        // the words were measured.
        assertTrue("width " + barrage.contentWidth, barrage.contentWidth > 0);
    }
}
