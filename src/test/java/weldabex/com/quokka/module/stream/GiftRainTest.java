package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import weldabex.com.quokka.module.AppFixture;

/**
 * Gift rain: with hot packets scheduled (/pmapi/hot/fan_tan/hotlist), entering a party room
 * lets the rain fall over the room (the panel puts its drawing surface on the window); once the
 * surface is there, a tap on a packet grabs it (/pmapi/hot/fan_tan/grab) and its prize, an even
 * share of the rain's money, is shown and paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRainTest {

    @Test
    public void aTappedPacketOfTheGiftRainWinsItsPrize() throws Exception {
        Account grabber = AppFixture.login("13900000171", "pw1");
        Account owner = AppFixture.standins().seedAccount("13900000172", "pw2");
        JsonObject hot = new JsonObject();
        hot.addProperty("hot_id", 31);
        hot.addProperty("uin", owner.uin);
        hot.addProperty("money", 90);
        hot.addProperty("num", 3);
        AppFixture.standins().api.store().insert("c_fan_tan", hot);
        ActivityController<TLMultStreamActivity> controller = PartyRoomTest.enter(owner, "Rainy talk");
        final ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();

        AppFixture.waitUntil("the rain shown", () -> rain(decor) != null && rain(decor).getVisibility() == View.VISIBLE);
        assertEquals(decor, rain(decor).getParent());

        TextureView rain = rain(decor);
        rain.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        Object render = rain.getSurfaceTextureListener();
        long money = grabber.money;
        // The packets fall by the clock while this thread reads them, so the tap comes as soon as
        // one is on the upper half of the rain, without idling the main looper in between.
        boolean hit = false;
        for (long end = System.currentTimeMillis() + 15000; !hit && System.currentTimeMillis() < end; Thread.sleep(2)) {
            for (Object packet : (List<?>) field(render, "packets")) {
                int x = (Integer) field(packet, "x") + 12;
                int y = (Integer) field(packet, "y") + 12;
                if (y > 0 && y < 400 && rain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))) {
                    hit = true;
                    break;
                }
            }
        }
        assertTrue("a packet hit", hit);
        AppFixture.waitUntil("the prize shown", () -> field(render, "prizeBean") != null);
        assertEquals(" ×30", field(field(render, "prizeBean"), "prizeDesc"));
        assertEquals(money + 30, grabber.money);
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static TextureView rain(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TextureView) {
                return (TextureView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
