package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.web.TLWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import standin.api.SocialPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.earnings.TLEarningsActivity;
import weldabex.com.quokka.module.usercenter.wallet.TLWalletActivity;
import weldabex.com.quokka.module.usercenter.wallet.TLWalletMoneyActivity;
import weldabex.com.quokka.module.usercenter.wallet.blb.TLBLBActivity;

/**
 * The wallet shows the server's balances (five and "more", whose list's
 * switch is named for hiding zero balances); a currency's cell
 * opens its page with the user's balance of it and the server's hint and exchange items for it (an
 * item's label whole, its tap opening its page), the earnings cell the earnings with the awards the
 * server holds, no withdraw warning when the server has none, and the withdraw options as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsFiveBalancesAndMoreListsAll() {
        // Each test logs in with its own phone number.
        Account me = AppFixture.login("13900000041", "secret");
        // Set on the account before the wallet opens, so the first cell is built from it: 1234 is
        // expected to read "1,234.00", with a thousands separator and two decimals.
        me.money = 1234;
        TLWalletActivity wallet = openWallet();
        GridLayout grid = (GridLayout) wallet.findViewById(R.id.ll_top);
        // Waits for the grid's first cell to be laid out before its text and the bar are checked.
        AppFixture.waitUntil("the cells drawn", () -> grid.getChildAt(0).getHeight() > 0);
        assertEquals("1,234.00", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_beans_value)).getText().toString());
        // GONE rather than INVISIBLE, so the hidden right button takes no room in the bar.
        assertEquals("the bar has no empty right button", View.GONE, wallet.findViewById(R.id.iv_right).getVisibility());

        // Index 5 is the sixth and last cell that openWallet waited for, the one after the five
        // balances.
        grid.getChildAt(5).performClick();
        // The wallet is never resumed past this point; the list screen is built by hand from the
        // intent it started.
        TLWalletMoneyActivity all = Robolectric.buildActivity(TLWalletMoneyActivity.class,
                AppFixture.nextStarted(wallet, TLWalletMoneyActivity.class)).setup().get();
        // The full list holds six entries, one more than the five balance cells on the wallet.
        assertEquals(6, ((RecyclerView) all.findViewById(R.id.wallet_money_rv)).getAdapter().getItemCount());
        assertEquals("Hide zero balances", ((TextView) all.findViewById(R.id.ui_switch_button)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCurrencyCellOpensItsPage() {
        Account me = AppFixture.login("13900000042", "secret");
        // Seeded before openWallet. The page below must show 42.5 as "42.50", which is two fixed
        // decimals.
        SocialPaths.wallet(AppFixture.standins().api.store(), me.uin).addProperty("balance", 42.5);
        JsonObject hint = new JsonObject();
        // Both the hint and the exchange rows carry money_type 3, the type that the third cell
        // passes on in its intent, so the page picks them up.
        hint.addProperty("money_type", 3);
        hint.addProperty("hintText", "Rates change daily");
        AppFixture.standins().api.store().insert("f_blt_hints", hint);
        JsonObject swap = new JsonObject();
        swap.addProperty("money_type", 3);
        swap.addProperty("title", "Swap for coins");
        swap.addProperty("icon_url", "");
        swap.addProperty("click_url", "http://service.example/m/blb/swap.html");
        AppFixture.standins().api.store().insert("f_blt_exchanges", swap);
        // deepCopy keeps money_type and click_url from swap but gives a separate object, so
        // changing the title leaves the first inserted row alone and the store holds two distinct
        // items.
        JsonObject trade = swap.deepCopy();
        trade.addProperty("title", "Trade for stars");
        AppFixture.standins().api.store().insert("f_blt_exchanges", trade);
        TLWalletActivity wallet = openWallet();
        ((GridLayout) wallet.findViewById(R.id.ll_top)).getChildAt(2).performClick();
        // Fails unless tapping cell 2 started TLBLBActivity; its intent is what the page is built
        // from below.
        Intent opened = AppFixture.nextStarted(wallet, TLBLBActivity.class);
        // The default of -1 makes a missing extra fail instead of matching by chance.
        assertEquals(3, opened.getIntExtra("money_type", -1));
        final TLBLBActivity page = Robolectric.buildActivity(TLBLBActivity.class, opened).setup().get();
        final TextView remain = (TextView) page.findViewById(R.id.tv_remain);
        // The balance arrives after setup, so this polls instead of reading once.
        AppFixture.waitUntil("the balance", () -> "42.50".equals(remain.getText().toString()));
        assertEquals(SocialPaths.RED_MONEY_NAME, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The hint is expected in the view whose id names an empty state, and it must be visible.
        TextView hintView = (TextView) page.findViewById(R.id.tv_empty_title);
        assertEquals(View.VISIBLE, hintView.getVisibility());
        assertEquals("Rates change daily", hintView.getText().toString());
        LinearLayout items = (LinearLayout) page.findViewById(R.id.ll_dynamic);
        // One child per exchange row inserted above, in insertion order: swap first, then trade.
        assertEquals(2, items.getChildCount());
        final TextView label = items.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Swap for coins", label.getText().toString());
        // Its label reads whole, on one line; a tap opens its page.
        AppFixture.waitUntil("the item laid out", () -> label.getLayout() != null && label.getWidth() > 0);
        // NATIVE graphics mode measures real glyph widths, so one line whose width fits the view
        // shows that the label is not wrapped or cut off.
        assertEquals(1, label.getLineCount());
        assertTrue(label.getLayout().getLineWidth(0) <= label.getWidth());
        TextView next = items.getChildAt(1).findViewById(R.id.tv_name);
        // Compared in window coordinates, because the two labels sit in different item views.
        assertTrue("the labels stand apart", bounds(label).right < bounds(next).left);
        // Tapping the first item must start the web page with that row's click_url.
        items.getChildAt(0).performClick();
        assertEquals("http://service.example/m/blb/swap.html",
                AppFixture.nextStarted(page, TLWebViewActivity.class).getStringExtra(TLWebViewActivity.EXTRA_URL));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void earningsListTheAwards() {
        Account me = AppFixture.login("13900000043", "secret");
        JsonObject award = new JsonObject();
        // The award row is keyed by this account's uin; the list must end up with exactly this one
        // item.
        award.addProperty("uin", me.uin);
        award.addProperty("date", "2024-05-01");
        award.addProperty("money", "88");
        award.addProperty("reason", "Top host");
        AppFixture.standins().api.store().insert("f_awards", award);
        JsonObject profile = new JsonObject();
        profile.addProperty("uin", me.uin);
        // Expected to show as "9.24" in both the received and to-cash figures: 92400 reads as
        // 9.24, the stored amount over 10,000 with two decimals.
        profile.addProperty("received", 92400L);
        AppFixture.standins().api.store().insert("a_profile", profile);

        TLWalletActivity wallet = openWallet();
        ((GridLayout) wallet.findViewById(R.id.ll_top)).getChildAt(1).performClick();
        // Cell 1 is the earnings cell; its screen is built from the intent that the wallet
        // started.
        TLEarningsActivity earnings = Robolectric.buildActivity(TLEarningsActivity.class,
                AppFixture.nextStarted(wallet, TLEarningsActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) earnings.findViewById(R.id.earn_rcy);
        // The adapter may still be null right after setup, so the wait checks for null before
        // counting.
        AppFixture.waitUntil("the awards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView title = earnings.findViewById(R.id.tv_title);
        TextView history = earnings.findViewById(R.id.tv_right);
        assertEquals("Earnings history", history.getText().toString());
        // Uses window rectangles, so a history button drawn over the centred title fails even
        // though both views sit in the same bar.
        assertFalse("the title is not drawn over", Rect.intersects(bounds(title), bounds(history)));
        // No withdraw warning from the server, so neither its words nor its reset show.
        assertFalse(earnings.findViewById(R.id.earn_warn).isShown());
        // isShown is also false when a parent is hidden, so this holds however the warning area is
        // hidden.
        assertFalse(earnings.findViewById(R.id.earn_reset).isShown());
        // The balance card: the two figures side by side, each over its label, Exchange and Withdraw side by side below.
        View screen = earnings.getWindow().getDecorView();
        // Called before the row and stacking checks, which compare positions of views within this
        // decor view.
        SocialFixture.layOut(screen);
        SocialFixture.assertInARow(screen, R.id.tv_lequan, R.id.tv_earn);
        SocialFixture.assertInARow(screen, R.id.tv_exchange, R.id.tv_withdraw);
        // Order from top to bottom: the bar, the figures, the buttons, the history heading, then
        // the list.
        SocialFixture.assertStacked(screen, R.id.tl_app_top_bar, R.id.tv_lequan, R.id.tv_exchange, R.id.earn_historytitle, R.id.earn_rcy);
        // The "Received" caption is the second child of the received figure's parent, so the
        // figure sits above its label.
        TextView received = (TextView) ((ViewGroup) earnings.findViewById(R.id.tv_lequan).getParent()).getChildAt(1);
        assertEquals("Received", received.getText().toString());
        // The takings, received and to cash, in one unit.
        TextView cash = earnings.findViewById(R.id.tv_earn);
        // The to-cash figure is filled later than the list, so it gets its own wait.
        AppFixture.waitUntil("the takings", () -> cash.getText().length() > 0);
        assertEquals("9.24", ((TextView) earnings.findViewById(R.id.tv_lequan)).getText().toString());
        assertEquals("9.24", cash.getText().toString());

        // Withdraw lists the server's options, each a row with its name and logo.
        // They come from the config request, apart from the awards: a sheet opened before it answers
        // is empty, so, as a user would, close it and tap withdraw again until it lists them.
        final View withdraw = earnings.findViewById(R.id.tv_withdraw);
        // A one-element array, because the lambda cannot reassign a local variable but must keep
        // the sheet's list between polls.
        final RecyclerView[] shown = new RecyclerView[1];
        AppFixture.waitUntil("the options laid out", () -> {
            // A new sheet is opened when there is none yet or the one shown opened with no
            // options.
            if (shown[0] == null || shown[0].getAdapter().getItemCount() == 0) {
                if (shown[0] != null) {
                    // Dismissed first so that getLatestDialog after the next click returns the new
                    // sheet and not the stale empty one.
                    ShadowDialog.getLatestDialog().dismiss();
                }
                withdraw.performClick();
                shown[0] = ShadowDialog.getLatestDialog().findViewById(R.id.earn_withdraw_rv);
            }
            // Counts laid-out child views rather than adapter items, so the rows checked below
            // have real positions.
            return shown[0].getChildCount() == 2;
        });
        final RecyclerView options = shown[0];
        View first = options.getChildAt(0);
        assertEquals("微信", ((TextView) first.findViewById(R.id.tv_pay_way)).getText().toString());
        assertNotNull(first.findViewById(R.id.iv_logo).getBackground());
        // A quarter of the screen's height is the bound for a row that wraps its content; a row
        // that matches its parent would fill the sheet.
        assertTrue("a row wraps its content", first.getHeight() > 0 && first.getHeight() < earnings.getWindow().getDecorView().getHeight() / 4);
        assertEquals("支付宝", ((TextView) options.getChildAt(1).findViewById(R.id.tv_pay_way)).getText().toString());
        // The second row's top at or below the first's bottom means the rows neither overlap nor
        // sit side by side.
        assertTrue("the second row is on screen below the first", options.getChildAt(1).getTop() >= first.getBottom());
    }

    /**
     * Location in the window, not in the parent, so views under different parents compare. For
     * example, a view at (10, 20) that is 100 by 30 gives Rect(10, 20, 110, 50).
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static TLWalletActivity openWallet() {
        // A bare activity stands in as the caller, because TLWalletActivity.start needs an
        // activity to start from.
        Activity caller = Robolectric.setupActivity(Activity.class);
        TLWalletActivity.start(caller);
        final TLWalletActivity wallet = Robolectric.buildActivity(TLWalletActivity.class,
                AppFixture.nextStarted(caller, TLWalletActivity.class)).setup().get();
        final GridLayout grid = (GridLayout) wallet.findViewById(R.id.ll_top);
        // Six cells (five balances and the more cell) must exist before any test taps a cell by
        // index.
        AppFixture.waitUntil("the balances", () -> grid.getChildCount() == 6);
        return wallet;
    }
}
