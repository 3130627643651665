package weldabex.com.quokka.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * The exchange page (titled, its bar's contact image opening the contact dialog) shows the
 * balance, the earnings and the amounts on offer; an amount
 * above the earnings is refused, one within them becomes coins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Test
    public void earningsWithinReachBecomeCoinsAndMoreIsRefused() {
        Account account = AppFixture.login("13900000101", "secret1");
        account.money = 120000;
        JsonObject profile = new JsonObject();
        profile.addProperty("uin", account.uin);
        profile.addProperty("received", 30000L);
        AppFixture.standins().api.store().insert("a_profile", profile);

        TLExchangeActivity exchange = Robolectric.buildActivity(TLExchangeActivity.class).setup().get();
        // The bar: its title, and the contact image, drawn, whose tap opens the contact dialog.
        assertEquals("Exchange", ((TextView) exchange.findViewById(R.id.tv_title)).getText().toString());
        ImageView contact = exchange.findViewById(R.id.iv_right);
        assertTrue("the contact image draws", contact.isShown() && contact.getDrawable() != null);
        contact.performClick();
        assertTrue(SocialFixture.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exchange.getString(R.string.contact_text)));
        ShadowDialog.getLatestDialog().dismiss();
        TextView balance = exchange.findViewById(R.id.tv_left_num);
        RecyclerView amounts = exchange.findViewById(R.id.rv_exchange);
        AppFixture.waitUntil("the amounts", () -> amounts.getAdapter().getItemCount() == 4 && amounts.getChildCount() == 4);
        assertEquals("12.00", balance.getText().toString());

        amounts.getChildAt(3).findViewById(R.id.ll_lequan_coin).performClick();
        AppFixture.waitUntil("the refusal", () -> exchange.getString(R.string.exchange_state_fail).equals(toast()));
        assertEquals(120000, account.money);

        amounts.getChildAt(1).findViewById(R.id.ll_lequan_coin).performClick();
        AppFixture.waitUntil("the new balance", () -> "13.00".equals(balance.getText().toString()));
        assertEquals(exchange.getString(R.string.exchange_state_success), toast());
        assertEquals(130000, account.money);
    }

    /** The text of the app's toast (T.showMessage: its own layout, the text in "message"). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
