package weldabex.com.quokka.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLUrlUtil;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.friend.GroupListActivity;
import weldabex.com.quokka.module.friend.TLMyFriendFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.GroupInfoActivity;
import weldabex.com.quokka.module.message.GroupNameActivity;
import weldabex.com.quokka.module.message.GroupQrEntryActivity;
import weldabex.com.quokka.module.message.TLMsgFragment;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanQRCodeActivity;

/**
 * The group's info screen, opened from its chat (its leave button named so), renames the group
 * on the server, by the bar's save or by the save of the prompt that back opens.
 * The message tab's "start a group" opens the member picker; the friend picked there and
 * the user make a new group on the server, its chat opens (its tip naming the friend who joined,
 * invited by "You") and the friend is told on the IM stand-in; the picker's "Done(1)" reads on its bar.
 * A member's group QR card, scanned by someone not in the group, shows the group and joins him;
 * his chat tells him he joined, invited by the card's member; the group is then under the friends
 * tab's "Group chats".
 * After the user wrote twice in a group, a member's two texts show in her chat.
 * The owner adds a friend by group info's add button; the friend shows in its grid, and a tap on
 * his head opens his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test
    public void aGroupIsMadeWithAPickedFriend() {
        Account bob = SocialFixture.user("13900000451", "Bob");
        Account ann = SocialFixture.login("13900000452", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);

        TLMessageActivity chat = groupChat(main);

        assertEquals("Ann,Bob", groupOf(ann).get("group_name").getAsString());
        SocialFixture.waitUntil("the group's title", () -> ((TextView) chat.findViewById(R.id.tv_title)).getText().toString().contains("Ann,Bob"));
        SocialFixture.rowWith((RecyclerView) chat.findViewById(R.id.rv_message), "Bob joined the group chat, invited by You");
        peer.waitFor(TLChatParams.CMD.IM_CHAT_GROUP_TEXT, null);
        peer.close();
    }

    @Test
    public void theCreatorRenamesTheGroup() {
        Account bob = SocialFixture.user("13900000453", "Bob");
        Account ann = SocialFixture.login("13900000454", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMessageActivity chat = groupChat(SocialFixture.main());
        TextView more = chat.findViewById(R.id.tv_right);
        int page = ((ColorDrawable) chat.getWindow().getDecorView().getBackground()).getColor();
        assertTrue("More reads on the chat's bar", "More".equals(more.getText().toString()) && ColorUtils.calculateContrast(more.getCurrentTextColor(), page) >= 4.5);

        chat.findViewById(R.id.tv_right).performClick();
        GroupInfoActivity info = SocialFixture.next(chat, GroupInfoActivity.class);
        SocialFixture.rowWith((RecyclerView) info.findViewById(R.id.rv_group_user), "Bob");
        assertEquals("Leave group chat", ((TextView) info.findViewById(R.id.tv_exit)).getText().toString());
        assertTrue("the QR card's row is labelled", SocialFixture.shows(info.findViewById(R.id.hiv_qr), "Group QR code"));
        for (int id : new int[]{R.id.rv_group_user, R.id.hiv_qr, R.id.tv_exit}) {
            onScreen(info, info.findViewById(id));
        }
        info.findViewById(R.id.hiv_group_name).performClick();
        final GroupNameActivity rename = SocialFixture.next(info, GroupNameActivity.class);
        final EditText name = rename.findViewById(R.id.tl_et_name);
        SocialFixture.waitUntil("the group's name", () -> "Ann,Bob".equals(name.getText().toString()));
        assertEquals("Group name", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Enter a group name", name.getHint().toString());
        name.setText("Hikers");
        TextView save = rename.findViewById(R.id.tv_right);
        assertTrue("the bar's right action reads Save", save.isShown() && "Save".equals(save.getText().toString()));
        int bar = ((ColorDrawable) rename.findViewById(R.id.tl_app_top_bar).getBackground()).getColor();
        assertTrue("Save, once typed, reads on the bar", ColorUtils.calculateContrast(save.getCurrentTextColor(), bar) >= 4.5);
        SocialFixture.tap(save);

        SocialFixture.waitUntil("the rename saved", rename::isFinishing);
        assertEquals("Hikers", groupOf(ann).get("group_name").getAsString());

        // Renamed again and left by back, the prompt's save keeps the new name.
        info.findViewById(R.id.hiv_group_name).performClick();
        GroupNameActivity again = SocialFixture.next(info, GroupNameActivity.class);
        EditText second = again.findViewById(R.id.tl_et_name);
        SocialFixture.waitUntil("the group's new name", () -> "Hikers".equals(second.getText().toString()));
        second.setText("Trail");
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_tv).performClick();
        SocialFixture.waitUntil("the second rename saved", again::isFinishing);
        assertEquals("Trail", groupOf(ann).get("group_name").getAsString());
    }

    @Test
    public void theOwnerAddsAFriendByGroupInfosAddButton() {
        Account bob = SocialFixture.user("13900000458", "Bob");
        Account carl = SocialFixture.user("13900000459", "Carl");
        Account ann = SocialFixture.login("13900000450", "Ann");
        SocialFixture.befriend(ann, bob);
        SocialFixture.befriend(ann, carl);
        TLMessageActivity chat = groupChat(SocialFixture.main());
        chat.findViewById(R.id.tv_right).performClick();
        GroupInfoActivity info = SocialFixture.next(chat, GroupInfoActivity.class);
        RecyclerView grid = info.findViewById(R.id.rv_group_user);
        SocialFixture.rowWith(grid, "Bob");

        // The owner's grid ends with the add button, then the remove button.
        SocialFixture.tap(SocialFixture.row(grid, grid.getAdapter().getItemCount() - 2));
        GroupUserActivity picker = SocialFixture.next(info, GroupUserActivity.class);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) picker.findViewById(R.id.rv_friend), "Carl"));
        TextView done = picker.findViewById(R.id.tv_right);
        assertEquals("Done(1)", done.getText().toString());
        SocialFixture.tap(done);
        SocialFixture.waitUntil("the picker closed", picker::isFinishing);
        SocialFixture.waitUntil("Carl in the group", () -> SocialFixture.store().table("group_members").stream().anyMatch(row ->
                row.get("group_id").getAsInt() == groupOf(ann).get("group_id").getAsInt() && row.get("uin").getAsInt() == carl.uin));

        // Group info shows again as the picker closes over it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        SocialFixture.tap(SocialFixture.rowWith(grid, "Carl"));
        SocialFixture.next(info, TLDetailInfoActivity.class);
    }

    @Test
    public void aNonMemberJoinsByTheGroupsQrCard() {
        Account bob = SocialFixture.login("13900000455", "Bob");
        Account dan = SocialFixture.user("13900000456", "Dan");
        int groupId = SocialFixture.group("Climbers", bob, bob, dan);
        // Bob's card, as his group QR card screen encodes it.
        String card = TLUrlUtil.buildGroupChatUrl("https://app.example", groupId, DateUtils.getTodayDate());
        Account carl = SocialFixture.login("13900000457", "Carl");
        TLMainActivity main = SocialFixture.main();

        main.findViewById(R.id.rl_message).performClick();
        TLMsgFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMsgFragment.class);
        tab.getView().findViewById(R.id.iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qr).performClick();
        TLScanQRCodeActivity scanner = SocialFixture.next(main, TLScanQRCodeActivity.class);
        scanner.handleDecode(new Result(card, null, null, null), null, 1f);
        GroupQrEntryActivity entry = SocialFixture.next(scanner, GroupQrEntryActivity.class);
        SocialFixture.waitUntil("the group's name", () -> "Climbers".equals(((TextView) entry.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("2 members", ((TextView) entry.findViewById(R.id.tv_count)).getText().toString());
        View join = entry.findViewById(R.id.tv_entry);
        assertTrue("Join group chat takes taps", join.isClickable());
        join.performClick();

        TLMessageActivity chat = SocialFixture.next(entry, TLMessageActivity.class);
        SocialFixture.rowWith((RecyclerView) chat.findViewById(R.id.rv_message), "You joined the group chat, invited by Bob");
        SocialFixture.waitUntil("Carl in the group", () -> SocialFixture.store().table("group_members").stream().anyMatch(row ->
                row.get("group_id").getAsInt() == groupId && row.get("uin").getAsInt() == carl.uin));
        main.findViewById(R.id.rl_friend).performClick();
        TLMyFriendFragment friends = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMyFriendFragment.class);
        SocialFixture.tap(SocialFixture.rowWith((RecyclerView) friends.getView().findViewById(R.id.rv_friend), main.getString(R.string.friend_group_chat)));
        GroupListActivity groups = SocialFixture.next(main, GroupListActivity.class);
        SocialFixture.rowWith((RecyclerView) groups.findViewById(R.id.rv_list), "Climbers");
    }

    @Test
    public void aMembersTwoTextsShowAfterTheReaderWroteTwice() {
        Account bob = SocialFixture.user("13900000497", "Bob");
        Account ann = SocialFixture.login("13900000498", "Ann");
        SocialFixture.befriend(ann, bob);
        TLMainActivity main = SocialFixture.main();
        SocialFixture.Peer peer = new SocialFixture.Peer(bob);
        TLMessageActivity chat = groupChat(main);
        for (String text : new String[]{"hi all", "anyone here?"}) {
            ((EditText) chat.findViewById(R.id.edt_input)).setText(text);
            chat.findViewById(R.id.fl_send).performClick();
            peer.waitFor(TLChatParams.CMD.IM_CHAT_GROUP_TEXT, text);
        }

        for (String text : new String[]{"hello Ann", "I am here"}) {
            // A group text as Bob's app sends it.
            JsonObject packet = new JsonObject();
            packet.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_GROUP_TEXT.VALUE);
            packet.addProperty(TLChatParams.JSKEY.GROUP_ID, groupOf(ann).get("group_id").getAsInt());
            packet.addProperty(TLChatParams.JSKEY.MSG, text);
            packet.addProperty(TLChatParams.JSKEY.CHATTYPE, TLChatParams.CHAT_MSG_TYPE.ChatUinMsg.VALUE);
            packet.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
            packet.addProperty(TLChatParams.JSKEY.ATTACH_INFO, "");
            peer.send(packet);
        }
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        View row = SocialFixture.rowWith(messages, "hello Ann");
        assertTrue("the sender's name: " + SocialFixture.texts(row), SocialFixture.shows(row, "Bob"));
        SocialFixture.rowWith(messages, "I am here");
        peer.close();
    }

    /** Lays the screen out on a phone-sized screen and checks that the view shows inside it. */
    static void onScreen(Activity screen, View view) {
        SocialFixture.assertHasRoom(screen, view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(screen.getResources().getResourceEntryName(view.getId()) + " is off screen at " + at[1],
                at[1] + view.getHeight() <= screen.getWindow().getDecorView().getHeight());
    }

    /** The group on the API stand-in that this user made. */
    static JsonObject groupOf(Account creator) {
        for (JsonObject group : SocialFixture.store().table("d_groups")) {
            if (group.get("creator").getAsInt() == creator.uin) {
                return group;
            }
        }
        throw new AssertionError("no group of " + creator.name);
    }

    /** The chat of a group made from the message tab with the one friend there. */
    static TLMessageActivity groupChat(TLMainActivity main) {
        main.findViewById(R.id.rl_message).performClick();
        TLMsgFragment tab = SocialFixture.waitFor(main.getSupportFragmentManager(), TLMsgFragment.class);
        tab.getView().findViewById(R.id.iv_right).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.tv_start_group).performClick();

        GroupUserActivity picker = SocialFixture.next(main, GroupUserActivity.class);
        View row = SocialFixture.rowWith((RecyclerView) picker.findViewById(R.id.rv_friend), "Bob");
        // A row as the follow list's: the tick, the head right of it, the name right of the head, one row high.
        View tick = row.findViewById(R.id.iv_select), head = row.findViewById(R.id.sriv_avatar), name = row.findViewById(R.id.tv_text);
        assertTrue("a row " + row.getHeight() + " px high", row.getHeight() <= 80 * row.getResources().getDisplayMetrics().density);
        assertTrue("the head right of the tick", head.getLeft() >= tick.getRight() && head.getTop() < tick.getBottom() && tick.getTop() < head.getBottom());
        int[] nameAt = new int[2], headAt = new int[2];
        name.getLocationInWindow(nameAt);
        head.getLocationInWindow(headAt);
        assertTrue("the name right of the head", nameAt[0] >= headAt[0] + head.getWidth() && nameAt[1] < headAt[1] + head.getHeight());
        SocialFixture.tap(row);
        // Its search shows the picked head in a strip, a head wide, with the search field beside it.
        picker.findViewById(R.id.search_view).performClick();
        GroupUserActivity search = SocialFixture.next(picker, GroupUserActivity.class);
        RecyclerView strip = search.findViewById(R.id.rv_user);
        View picked = SocialFixture.row(strip, 0);
        SocialFixture.layOut(search.getWindow().getDecorView());
        assertTrue("one head is a head wide", picked.getWidth() < strip.getWidth() / 2);
        SocialFixture.assertInARow(search.getWindow().getDecorView(), R.id.rv_user, R.id.et_search);
        SocialFixture.assertStacked(search.getWindow().getDecorView(), R.id.et_search, R.id.rv_friend);
        TextView done = picker.findViewById(R.id.tv_right);
        int bar = ((ColorDrawable) picker.findViewById(R.id.tl_app_top_bar).getBackground()).getColor();
        assertTrue("Done(1) reads on the picker's bar", "Done(1)".equals(done.getText().toString()) && ColorUtils.calculateContrast(done.getCurrentTextColor(), bar) >= 4.5);
        done.performClick();
        return SocialFixture.next(picker, TLMessageActivity.class);
    }
}
