package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;

/**
 * B4: the host ends a running live from the back key (confirming the dialog); the end screen
 * asks /mapi/video/ending.html for the totals and shows the live's watch count.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfLiveTest {

    @Test
    public void theEndScreenShowsTheLivesTotals() throws Exception {
        Account host = PartA.login("13900000121", "pw1");
        ActivityController<TLStreamActivity> controller = HostLiveTest.startLive("Last show");
        final TLStreamActivity room = controller.get();
        PartA.waitUntil("the live running", () -> room.isLive);
        for (JsonObject live : PartA.standins().api.store().table("live")) {
            if (live.get("uin").getAsInt() == host.uin) {
                live.addProperty("watches", 12);
            }
        }

        room.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PartA.waitUntil("the totals", () -> end(room) != null
                && end(room).findViewById(R.id.tv_back_or_detail).getVisibility() == View.VISIBLE);
        assertEquals("12", ((TextView) end(room).findViewById(R.id.tv_end_or_audience)).getText().toString());
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }

    private static View end(TLStreamActivity room) {
        Fragment end = room.getSupportFragmentManager().findFragmentByTag("end");
        return end == null ? null : end.getView();
    }
}
