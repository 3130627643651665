/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as a PoiInfo under
 * EXTRA_ADDRESS, plus the path of a PNG snapshot of the map under EXTRA_PATH. On start it centres
 * on the location cached by TLLocationHelper and reverse-geocodes it. After that, a user drag of
 * the map or typing in the search box fetches new candidate places, which go to MapChooseAdapter.
 * The adapter reports choices back through onLocationSelected, which enables the send button and
 * moves the marker. Sending takes a snapshot, saves it to a file and finishes with RESULT_OK. The
 * initialLocate flag lets the first result list keep the cached place selected.
 */
package weldabex.com.basic.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import weldabex.com.basic.R;
import weldabex.com.basic.location.TLLocationHelper;

/**
 * 选择地图上位置
 */
public class MapChooseActivity extends AppCompatActivity implements View.OnClickListener, MapChooseAdapter.OnLocationSelectCallback {

    public static final int REQUEST_CODE = 256;
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_PATH = "path";

    final String tag = MapChooseActivity.class.getSimpleName();
    /**
     * Set while a snapshot is pending, so repeated taps on send start only one snapshot; every
     * path in the snapshot callback clears it.
     */
    boolean sending;
    /**
     * Set on a touch-down on the map and cleared when the next qualifying finished move is
     * handled, so that only user drags trigger a new reverse geocode.
     */
    boolean userTouched;
    /**
     * True from the initial cached fix until the first successful reverse-geocode result, or until
     * the search text changes. While it is true, result lists reach the adapter without clearing
     * the current selection.
     */
    boolean initialLocate;
    /**
     * Last point passed to moveToLocation; each finished map move is compared against it.
     */
    double latitude, longitude;
    /**
     * Null when nothing is chosen; the send button does nothing while it is null.
     */
    PoiInfo selectedPoi;
    String address;
    TextView sendText;
    LoadingDialog loadingDialog;
    MapChooseAdapter adapter;
    EditText addressEdit;
    RecyclerView poiRecycler;
    MapView mapView;
    BaiduMap.SnapshotReadyCallback snapshotCallback;
    BaiduMap baiduMap;
    PoiSearch poiSearch;
    GeoCoder geoCoder;

    /**
     * 启动选择地图的组件
     *
     * @param context     上下文
     * @param fragment    需要返回数据的fragment
     * @param requestCode requestCode
     */
    public static void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        // The result is delivered to the fragment's onActivityResult with the given request code
        // rather than to the hosting activity.
        Intent intent = new Intent(context, MapChooseActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动选择地图的组件
     *
     * @param context     上下文
     * @param requestCode requestCode
     */
    public static void start(@NonNull Activity context, int requestCode) {
        Intent intent = new Intent(context, MapChooseActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tl_layout_map_choose);
        // initViews must run first, since initLocation uses the recycler and the send button that
        // initViews finds.
        initViews();
        initLocation();
    }

    private void initViews() {
        sendText = (TextView) findViewById(R.id.map_choose_send_tv);
        mapView = (MapView) findViewById(R.id.map_choose_mapview);
        addressEdit = (EditText) findViewById(R.id.map_choose_address_et);
        poiRecycler = (RecyclerView) findViewById(R.id.map_choose_rv);
        findViewById(R.id.map_choose_back_iv).setOnClickListener(this);
        findViewById(R.id.map_choose_send_tv).setOnClickListener(this);
        findViewById(R.id.map_choose_reset).setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit greys out the send button and ends the initial-location mode, so the
                // search result that follows clears the chosen place.
                sendText.setClickable(false);
                sendText.setTextColor(ContextCompat.getColor(MapChooseActivity.this, R.color.search_send_gray));
                initialLocate = false;
                // An emptied box searches for the cached address text, so the list does not go
                // stale; searchPoi skips the search if that text is empty too.
                if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                    searchPoi(TLLocationHelper.getAddress());
                } else {
                    searchPoi(addressEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Builds the handler that runs once the map snapshot is ready. It writes the bitmap as a PNG
     * and, on success, returns the chosen place and the file path to the caller.
     */
    private void initSnapshotCallback() {
        snapshotCallback = new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                //设置截屏保存的路径
                String dirPath;
                // Files go to a "location" folder under the app's external files directory when
                // external storage is mounted, and under the app cache directory otherwise.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    dirPath = getApplicationContext().getExternalFilesDir(null)
                            .getPath()
                            + File.separator + "location";
                } else {
                    dirPath = getApplicationContext().getCacheDir().getPath()
                            + File.separator + "location";
                }
                File fileDir = new File(dirPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The name is the current time in milliseconds, so each send writes a new file.
                String photoPath = dirPath + File.separator + System.currentTimeMillis()
                        + ".png";
                File file = new File(photoPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect. A false return
                    // becomes an IOException, so that case takes the same failure path as the
                    // other errors.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    } else {
                        throw new IOException("bitmap compress failed");
                    }
                    // The result carries the PoiInfo chosen at the time of the snapshot, not at
                    // the time send was tapped.
                    dismissLoading();
                    sending = false;
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ADDRESS, selectedPoi);
                    intent.putExtra(EXTRA_PATH, photoPath);
                    setResult(RESULT_OK, intent);
                    dismissLoading();
                    finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    dismissLoading();
                    sending = false;
                    Toast.makeText(getApplicationContext(), R.string.location_send_failure, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    sending = false;
                    Toast.makeText(getApplicationContext(), R.string.location_send_failure, Toast.LENGTH_SHORT).show();
                } finally {
                    // Closes the stream again after the success path has closed it, or for the
                    // first time when writing failed; errors from this close are ignored.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * The adapter is created before initMap, because the search listeners registered there feed
     * it.
     */
    private void initLocation() {
        adapter = new MapChooseAdapter(this);
        adapter.setOnLocationSelectCallback(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        poiRecycler.setLayoutManager(llm);
        poiRecycler.setAdapter(adapter);
        initMap();
        initSnapshotCallback();
        // A coordinate of -1 from TLLocationHelper means no known location. In that case the map
        // starts with no marker, nothing is selected, and nothing is reverse-geocoded.
        if (-1 != TLLocationHelper.getLatitude() && -1 != TLLocationHelper.getLongitude()) {
            PoiInfo poiInfo = new PoiInfo();
            LatLng location = new LatLng(TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude());
            poiInfo.address = TLLocationHelper.getAddress();
            poiInfo.name = TLLocationHelper.getAddressName();
            poiInfo.location = location;
            // The cached place is selected both in the adapter and here, which also enables send
            // and moves the map to it.
            adapter.setSelectedPoi(poiInfo);
            onLocationSelected(poiInfo);
            moveToLocation(TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude());
            // Set before the reverse geocode is requested, so that its result list keeps this
            // selection instead of clearing it.
            initialLocate = true;
            reverseGeocode(location);
        }
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starts at zoom 19; moveToLocation later changes only the target.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        baiduMap.setMapStatus(msu);
        mapView.showZoomControls(false);

        // 初始化搜索模块，注册事件监听
        poiSearch = PoiSearch.newInstance();
        geoCoder = GeoCoder.newInstance();

        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A null result or one with no match only logs and leaves the list as it was.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Log.i(tag, "poiSearch no result");
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.i(tag, "poiSearch ok");
                    Log.i(tag, "page number:" + poiResult.getTotalPageNum());
                    // Outside the initial-location mode, a new list clears the chosen place, which
                    // disables send until the user picks a row.
                    adapter.setPoiList(poiResult.getAllPoi(), initialLocate);
                    if (!initialLocate) {
                        onLocationSelected(null);
                    }
                } else {
                    Log.i(tag, "poiSearch error:" + poiResult.error);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target = mapStatus.target;
                double latitude = target.latitude;
                double longitude = target.longitude;
                Log.i(tag, "change location:" + latitude + "," + longitude);
                // This listener runs after every finished move, including the animations started
                // by moveToLocation. Those end on the stored latitude and longitude, so they fall
                // through. A drag after a touch-down moves the marker to the new centre and
                // reverse-geocodes it. Both coordinates must differ exactly from the stored ones.
                if (MapChooseActivity.this.latitude != latitude && MapChooseActivity.this.longitude != longitude && userTouched) {
                    Log.i(tag, "mapview reset");
                    // Cleared before moveToLocation, because its animation ends in another call to
                    // this listener.
                    userTouched = false;
                    moveToLocation(latitude, longitude);
                    reverseGeocode(target);
                }
            }
        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only the touch-down is needed; the drag itself is seen through the finished map
                // move.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    userTouched = true;
                }
            }
        });
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // 详细地址检索到
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A failed reverse geocode only logs, and initialLocate stays as it was for the
                // next result.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 无检索结果
                    Log.i(tag, "no reverseGeoCodeResult");
                } else {
                    // 获得地址列表，显示在列表中
                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                    // The list is that of the places near the geocoded point, handed over with the
                    // current mode flag.
                    adapter.setPoiList(poiList, initialLocate);
                    if (!initialLocate) {
                        onLocationSelected(null);
                    }
                    // Only the first successful result after the initial fix keeps the selection;
                    // later ones clear it.
                    initialLocate = false;
                }
            }
        });
    }

    /**
     * 移动至经纬度对应的地点
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void moveToLocation(double latitude, double longitude) {
        // Storing the target lets the map-status listener tell this programmatic move apart from a
        // user drag.
        this.latitude = latitude;
        this.longitude = longitude;
        // Removes the previous marker, so at most one chosen-place marker is shown.
        baiduMap.clear();
        // 开启定位图层
        if (-1 != TLLocationHelper.getLatitude() && -1 != TLLocationHelper.getLongitude()) {
            // The my-location dot marks the cached device position, with an accuracy value of 40,
            // and not the chosen point; it is skipped when that position is unknown.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(40)
                    .latitude(TLLocationHelper.getLatitude())
                    .longitude(TLLocationHelper.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            baiduMap.setMyLocationConfiguration(config);
            baiduMap.setMyLocationEnabled(true);
        }
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bd_location = BitmapDescriptorFactory.fromResource(R.drawable.img_location);
        MarkerOptions locationOption = new MarkerOptions()
                .position(point)
                .zIndex(0)
                .icon(bd_location);
        baiduMap.addOverlay(locationOption);
        // The animation ends in onMapStatusChangeFinish, which ignores it because the target now
        // equals the stored coordinates.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus
                .Builder().target(point).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 搜索周边地名，传入地址为空时不搜索。
     *
     * @param address 传入检索的地址
     */
    private void searchPoi(String address) {
        if (TextUtil.isEmpty(address)) {
            return;
        }
        // The search is centred on the cached device position, not on the map centre. It asks for
        // the first page of up to 25 places within a radius of 3000.
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.location(new LatLng(TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude()))
                .keyword(address)
                .pageNum(0)
                .pageCapacity(25)
                .radius(3000);
        poiSearch.searchNearby(option);
    }

    /**
     * 反地理解码
     *
     * @param latLng 翻译的经纬度
     */
    private void reverseGeocode(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // The answer arrives asynchronously in onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    /**
     * 选择的地点发生改变时，调用此方法
     *
     * @param selectedPoi 当前选择的详细地点
     */
    @Override
    public void onLocationSelected(PoiInfo selectedPoi) {
        // A non-null selectedPoi must carry a location, since its coordinates are read without a
        // check.
        this.selectedPoi = selectedPoi;
        if (this.selectedPoi == null) {
            // 地址为空，禁用完成按钮。
            sendText.setClickable(false);
            sendText.setEnabled(false);
            // Half-transparent white marks the disabled state, and opaque white the enabled one.
            sendText.setTextColor(0x80ffffff);
        } else {
            sendText.setClickable(true);
            sendText.setEnabled(true);
            sendText.setTextColor(0xffffffff);
            moveToLocation(selectedPoi.location.latitude, selectedPoi.location.longitude);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.map_choose_back_iv == id) {
            finish();
        } else if (R.id.map_choose_send_tv == id) {
            // Sending needs a chosen place and no send already in progress; sending is set before
            // the delay so a second tap in that window is ignored.
            if (null == selectedPoi) {
                return;
            }
            if (sending) {
                return;
            }
            sending = true;
            showLoading();
            // The snapshot is requested 100 ms later through a Handler on this thread; the bitmap
            // then goes to snapshotCallback, which finishes or resets sending.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //截取地图快照，在回调中保存为本地文件
                    baiduMap.snapshot(snapshotCallback);
                }
            }, 100);
        } else if (R.id.map_choose_reset == id) {
            // Re-centres on the cached device position without a new reverse geocode, so the list
            // and the selection stay as they were.
            if (-1 != TLLocationHelper.getLatitude() && -1 != TLLocationHelper.getLongitude()) {
                moveToLocation(TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude());
            }
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The dialog is created on first use and reused for later sends.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载动画
     */
    final void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden, so the snapshot callback can
        // call it more than once.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        // The POI search and the geocoder are released with the activity; any results still
        // pending are no longer wanted.
        if (poiSearch != null) poiSearch.destroy();
        if (geoCoder != null) geoCoder.destroy();
    }
}
