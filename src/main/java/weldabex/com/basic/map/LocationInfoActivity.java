/*
 * Shows one place passed in by intent extras: its name and address as text, plus a marker on a
 * Baidu map centred on it at zoom 17. The start helper writes the four extras that initData reads
 * back. The reset button redraws the marker and re-centres the map after the user has panned away.
 * The MapView's resume, pause and destroy are forwarded from the activity's own lifecycle
 * callbacks.
 */
package weldabex.com.basic.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import weldabex.com.basic.R;

/**
 * 地点详情
 */
public class LocationInfoActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_LOCATION_NAME = "location_name";
    public static final String EXTRA_LOCATION_ADDRESS = "location_address";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_LATITUDE = "latitude";

    TextView nameText, addressText;
    MapView mapView;
    BaiduMap baiduMap;
    double latitude, longitude;
    String locationName, locationAddress;

    /**
     * Coordinates travel as double extras; name and address may be null and are handled in
     * initData.
     */
    public static void start(@NonNull Context context, double latitude, double longitude, String name, String address) {
        Intent intent = new Intent(context, LocationInfoActivity.class);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_LOCATION_NAME, name);
        intent.putExtra(EXTRA_LOCATION_ADDRESS, address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, since initData uses the map view and text views that
        // initViews looks up.
        setContentView(R.layout.tl_layout_location_info);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls passed to it; pause and destroy reach the map before
        // the activity's own handling.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.location_info_mapview);
        nameText = (TextView) findViewById(R.id.location_info_name_tv);
        addressText = (TextView) findViewById(R.id.location_info_address_tv);
        findViewById(R.id.location_info_back_iv).setOnClickListener(this);
        findViewById(R.id.location_info_reset).setOnClickListener(this);
    }

    private void initData() {
        // A missing coordinate reads as 0, which would place the marker at latitude or longitude
        // 0.
        latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0d);
        longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0d);
        locationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
        locationAddress = getIntent().getStringExtra(EXTRA_LOCATION_ADDRESS);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // An empty or absent name keeps whatever text the layout gives the name view; the address
        // is set even when it is null.
        if (!TextUtils.isEmpty(locationName)) {
            nameText.setText(locationName);
        }
        addressText.setText(locationAddress);
        mapView.showZoomControls(false);
        showLocationMarker(latitude, longitude);
    }

    private void showLocationMarker(double lat, double lon) {
        // Clearing the overlays first stops repeated calls, such as those from the reset button,
        // from stacking markers.
        baiduMap.clear();
        LatLng point = new LatLng(lat, lon);
        BitmapDescriptor bd_location = BitmapDescriptorFactory.fromResource(R.drawable.img_location);
        MarkerOptions locationOption = new MarkerOptions()
                .position(point)
                .icon(bd_location);
        baiduMap.addOverlay(locationOption);
        // Centres on the point at zoom 17 with an animated move rather than a jump.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17f).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.location_info_back_iv == id) {
            finish();
        } else if (R.id.location_info_reset == id) {
            // Re-centres on the coordinates read at start-up, undoing any panning or zooming by
            // the user.
            showLocationMarker(latitude, longitude);
        }
    }
}
