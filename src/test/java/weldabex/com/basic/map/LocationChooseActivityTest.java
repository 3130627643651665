package weldabex.com.basic.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
 * B16: with a location fix, the place picker lists "don't show", the city and the places near the
 * fix; the place tapped comes back to the caller as "city·place".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationChooseActivityTest {

    @Test
    public void thePlaceTappedComesBackAsCityAndPlace() {
        TLLocationHelper.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();

        Activity caller = Robolectric.setupActivity(Activity.class);
        LocationChooseActivity.start(caller, null);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<LocationChooseActivity> controller = Robolectric.buildActivity(LocationChooseActivity.class, opened).setup();
        LocationChooseActivity screen = controller.get();
        ShadowLooper.idleMainLooper();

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
    }
}
