package weldabex.com.quokka.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * The wallet shows the balance, a link named for the exchange page it opens, and a tab a pay channel; a WeChat product makes an order on
 * the API stand-in, which the pay stand-in leaves unpaid, so the balance stays; a PayPal product
 * makes its order and opens PayPal's payment screen, and stays unpaid too.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void wechatProductOrdersAndStaysUnpaid() {
        Account account = AppFixture.login("13900000091", "secret1");
        account.money = 120000;
        TLAccountActivity wallet = Robolectric.buildActivity(TLAccountActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.tv_left_num);
        LinearLayout tabs = wallet.findViewById(R.id.ll_types);
        AppFixture.waitUntil("the balance and the pay channels", () -> money.length() > 0 && tabs.getChildCount() == 4);
        assertEquals("12.00", money.getText().toString());
        assertEquals("Exchange", ((TextView) wallet.findViewById(R.id.tv_money_recharge)).getText().toString());

        assertNotNull("the contact button draws", ((ImageView) wallet.findViewById(R.id.iv_right)).getDrawable());
        tabs.getChildAt(TLAccountFragment.wechatIndex).performClick();
        ViewPager pager = wallet.findViewById(R.id.vp_charge);
        RecyclerView products = currentPage(pager).findViewById(R.id.add_wealth_ali);
        assertTrue(products.getChildCount() > 1);
        products.getChildAt(0).findViewById(R.id.btn_ad_coin).performClick();

        List<JsonObject> orders = AppFixture.standins().api.store().table("a_orders");
        AppFixture.waitUntil("the order", () -> !orders.isEmpty());
        assertEquals("4_6", orders.get(0).get("goodsID").getAsString());
        AppFixture.idleFor(2000);
        assertFalse(orders.get(0).get("paid").getAsBoolean());
        assertEquals("12.00", money.getText().toString());

        // The PayPal channel: its order opens PayPal's payment screen, and nothing pays it.
        tabs.getChildAt(TLAccountFragment.paypalIndex).performClick();
        SocialFixture.layOut(wallet.getWindow().getDecorView());
        currentPage(pager).findViewById(R.id.add_wealth_ali).findViewById(R.id.btn_ad_coin).performClick();
        AppFixture.waitUntil("the PayPal order", () -> orders.size() == 2);
        AppFixture.nextStarted(wallet, PaymentActivity.class);
        assertFalse(orders.get(1).get("paid").getAsBoolean());
        assertEquals("12.00", money.getText().toString());
    }

    /** The page the pager goes to: pages are laid out side by side, a pager's width apart. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}
