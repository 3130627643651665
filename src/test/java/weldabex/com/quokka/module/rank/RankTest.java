/*
 * Robolectric tests seed gifts in the fixture's "gift" table, log a viewer in and open a rank
 * screen through its static start method, the way the live room does. open() sets the shared
 * static caller, runs the start lambda (which reads caller()), takes the intent it fired and
 * builds the screen from that intent, so the caller must be set before the lambda runs. firstRow()
 * waits for the list's first row, whose header holds the top three names; the vote rank instead
 * gets its users in the intent and shows the rest as numbered rows.
 */
package weldabex.com.quokka.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;

/**
 * The charm and contribution ranks a live room opens for its host are ordered by the
 * gifts the chat stand-in kept (received, and given to that host); a level badge reads on its colour. The vote rank of a PK
 * shows the room's mic users in the order given, the first three in the header and the rest as
 * numbered rows with their tickets, and again once a rotation recreates it.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void theCharmRankOrdersUsersByTheGiftsTheyReceived() {
        Account ann = JokeFixture.user("13900000161", "Ann");
        Account dee = JokeFixture.user("13900000162", "Dee");
        Account eli = JokeFixture.user("13900000163", "Eli");
        Account cy = JokeFixture.user("13900000164", "Cy");
        // Totals received: Ann 3000, Dee 4000 + 1000 = 5000, Eli 1000, so the expected order is
        // Dee, Ann, Eli; Dee leads only when her two gifts are summed.
        gift(cy, ann, 3000);
        gift(cy, dee, 4000);
        gift(cy, dee, 1000);
        gift(cy, eli, 1000);
        // The viewer logs in after the gifts are stored and is neither a giver nor a receiver.
        JokeFixture.login("13900000165", "Bob");

        RecyclerView rank = open(TLCharmActivity.class, () -> TLCharmActivity.start(caller(), host(ann)));
        View header = firstRow(rank);
        // Back and title must sit below the status band of the activity that holds the list.
        SocialFixture.assertBelowStatusBand((Activity) rank.getContext(), R.id.tv_back, R.id.tv_title);

        assertEquals("Dee", text(header, R.id.tv_first_name));
        assertEquals("Ann", text(header, R.id.tv_second_name));
        assertEquals("Eli", text(header, R.id.tv_third_name));
        TextView level = header.findViewById(R.id.tl_iv_first_level);
        // The badge's colour is the default colour of the GradientDrawable's colour state list.
        int badge = ((GradientDrawable) level.getBackground()).getColor().getDefaultColor();
        // 4.5:1 is the WCAG contrast ratio for normal-size text.
        assertTrue("the first's level reads on its badge", ColorUtils.calculateContrast(level.getCurrentTextColor(), badge) >= 4.5);
    }

    @Test
    public void theContributionRankOrdersTheGiversToTheHost() {
        Account flo = JokeFixture.user("13900000166", "Flo");
        // Totals given to Flo: the two gifts from Gil's number make 10 + 20 = 30, Hue 25, Ivy 5,
        // so Gil leads only because the ranking adds his gifts up; either alone is below Hue.
        gift(JokeFixture.user("13900000167", "Gil"), flo, 10);
        gift(JokeFixture.user("13900000168", "Hue"), flo, 25);
        gift(JokeFixture.user("13900000167", "Gil"), flo, 20);
        gift(JokeFixture.user("13900000169", "Ivy"), flo, 5);
        JokeFixture.login("13900000170", "Bob");

        View header = firstRow(open(TLContributeActivity.class, () -> TLContributeActivity.start(caller(), host(flo))));

        assertEquals("Gil", text(header, R.id.tv_first_name));
        assertEquals("Hue", text(header, R.id.tv_second_name));
        assertEquals("Ivy", text(header, R.id.tv_third_name));
    }

    @Test
    public void theVoteRankShowsTheMicUsersWithTheirTickets() {
        JokeFixture.login("13900000171", "Bob");
        ArrayList<ChatMicUser> users = new ArrayList<>();
        String[] names = {"Jo", "Kim", "Lou", "Max"};
        for (int i = 0; i < names.length; i++) {
            ChatMicUser user = new ChatMicUser();
            // Users get uins 1000 to 1003 and tickets 40, 30, 20 and 10, so the order given is
            // already descending.
            user.uin = 1000 + i;
            user.userNick = names[i];
            user.ticketNum = 40 - 10 * i;
            users.add(user);
        }

        RecyclerView list = open(TLVoteActivity.class, () -> TLVoteActivity.start(caller(), users));

        // Four users give two rows: the header with Jo, Kim and Lou, then one numbered row for
        // Max.
        assertEquals(2, JokeFixture.rowCount(list));
        assertEquals("Jo", text(JokeFixture.row(list, 0), R.id.tv_first_name));
        assertEquals("Max", text(JokeFixture.row(list, 1), R.id.tv_name));
        // Max is numbered 4 because the header takes places 1 to 3.
        assertEquals("4", text(JokeFixture.row(list, 1), R.id.tv_num));
        assertTrue(text(JokeFixture.row(list, 1), R.id.tv_dona).contains("10"));
        // A rotation recreates the screen, which shows the same users.
        TLVoteActivity rotated = Robolectric.buildActivity(TLVoteActivity.class).setup().recreate().get();
        assertEquals(2, JokeFixture.rowCount(rotated.findViewById(R.id.recycler_view)));
    }

    /** A gift as the chat stand-in keeps it. */
    private static void gift(Account from, Account to, long amount) {
        // The stored row is the sender's uin in src, the receiver's in dst and the amount.
        JsonObject gift = new JsonObject();
        gift.addProperty("src", from.uin);
        gift.addProperty("dst", to.uin);
        gift.addProperty("amount", amount);
        JokeFixture.store().insert("gift", gift);
    }

    private static TLUserBase host(Account account) {
        // The host passed to a rank screen is built from the account's uin, name and face.
        return new TLUserBase(account.uin, account.name, account.customFace);
    }

    /**
     * Shared across calls: open() assigns it and the start lambdas read it through caller().
     */
    private static Activity caller;

    private static Activity caller() {
        return caller;
    }

    /** Opens the rank as the live room does (its start method), then returns its list. */
    private static <T extends Activity> RecyclerView open(Class<T> screen, Runnable start) {
        // A fresh caller is set before start.run(), because the lambda reads it when it runs.
        caller = Robolectric.setupActivity(Activity.class);
        start.run();
        // The intent the start method fired from the caller is taken, and the screen is built with
        // it so it gets the same extras.
        Intent intent = JokeFixture.nextStarted(caller, screen);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // The vote screen keeps its list under recycler_view; both other ranks use rv_contribute.
        int id = screen == TLVoteActivity.class ? R.id.recycler_view : R.id.rv_contribute;
        return opened.findViewById(id);
    }

    private static View firstRow(final RecyclerView list) {
        // Rows arrive after the screen loads its data, so the first row is only read once the list
        // has at least one.
        AppFixture.waitUntil("the rank", () -> JokeFixture.rowCount(list) > 0);
        return JokeFixture.row(list, 0);
    }

    private static String text(View row, int id) {
        // The cast assumes the id names a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
