/*
 * Opens the location detail screen from a started Activity's intent, as a caller of start() would,
 * and checks the name and address views, the marker count, and the map's target and zoom. It then
 * pans the map away, clicks reset, and checks the same marker count and target again. One helper
 * checks the map status both before and after the reset.
 */
package weldabex.com.basic.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weldabex.com.basic.R;

/**
 * The location detail screen, opened with start() as a shared place is opened, shows the
 * place's name and address with one marker on it, and its reset button moves the map back there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationInfoActivityTest {

    @Test
    public void showsThePlaceWithOneMarkerAndResetMovesTheMapBack() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Latitude comes before longitude: assertCentredOnThePlace reads 31.2304 as the target's
        // latitude and 121.4737 as its longitude.
        LocationInfoActivity.start(caller, 31.2304, 121.4737, "People's Square", "Huangpu, Shanghai");
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent by hand.
        Intent opened = shadowOf(caller).getNextStartedActivity();

        LocationInfoActivity screen = Robolectric.buildActivity(LocationInfoActivity.class, opened).setup().get();

        assertEquals("People's Square", ((TextView) screen.findViewById(R.id.location_info_name_tv)).getText().toString());
        assertEquals("Huangpu, Shanghai", ((TextView) screen.findViewById(R.id.location_info_address_tv)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.location_info_mapview)).getMap();
        assertEquals(1, map.getOverlays().size());
        assertCentredOnThePlace(map.getMapStatus());

        // Panning to another point first gives reset a move to undo; without it the second check
        // would pass even if reset did nothing.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9, 116.4)));
        screen.findViewById(R.id.location_info_reset).performClick();

        // Still one overlay: the reset recentres without adding a second marker.
        assertEquals(1, map.getOverlays().size());
        assertCentredOnThePlace(map.getMapStatus());
    }

    private static void assertCentredOnThePlace(MapStatus status) {
        assertEquals(31.2304, status.target.latitude, 1e-9);
        assertEquals(121.4737, status.target.longitude, 1e-9);
        // The zoom has zero tolerance, so the screen must set exactly 17.
        assertEquals(17f, status.zoom, 0f);
    }
}
