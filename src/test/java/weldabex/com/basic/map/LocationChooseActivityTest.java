package weldabex.com.basic.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import weldabex.com.basic.R;
import weldabex.com.basic.location.TLLocationHelper;

/**
 * Opened before the first location fix (which reaches each listener once), the place picker
 * waits for it, then lists "don't show", the city and the places near the fix; the place tapped
 * comes back to the caller as "city·place", and a city ticked when the picker opens comes back as
 * the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationChooseActivityTest {

    @Test
    public void thePlaceTappedComesBackAsCityAndPlace() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        LocationChooseActivity.start(caller, null);
        final int[] fixes = {0};
        TLLocationHelper.SimpleLocationCallback counter = new TLLocationHelper.SimpleLocationCallback() {
            @Override
            public void onGetLocation2(double longitude, double latitude) {
                fixes[0]++;
            }
        };
        TLLocationHelper.getInstance().addCallback(counter);
        TLLocationHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // The helper holds the screen's listener weakly: no collection between its registration
        // (onCreate) and the first fix.
        System.gc();
        ActivityController<LocationChooseActivity> controller = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).create();
        ShadowLooper.idleMainLooper();
        assertEquals("the fix reaches a listener once", 1, fixes[0]);
        TLLocationHelper.getInstance().removeCallback(counter);
        LocationChooseActivity screen = controller.start().resume().visible().get();

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.location_choose_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView place = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_choose_tv);
        assertEquals("东长安街", place.getText().toString());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.findViewById(R.id.location_choose_sure_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("北京市\u00b7东长安街", shadowOf(screen).getResultIntent().getStringExtra(LocationChooseActivity.EXTRA_LOCATION_INFO));

        LocationChooseActivity.start(caller, "北京市");
        LocationChooseActivity again = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.location_choose_sure_tv).performClick();
        assertEquals("北京市", shadowOf(again).getResultIntent().getStringExtra(LocationChooseActivity.EXTRA_LOCATION_INFO));
    }
}
