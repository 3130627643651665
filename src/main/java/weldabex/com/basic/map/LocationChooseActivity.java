/*
 * Lets the user pick a place near the device's current position and returns it to the caller as a
 * single text. The list first fills from a reverse geocode of the cached fix, or of the first fix
 * to arrive if none is cached. Typing switches to a nearby keyword search, and clearing the text
 * returns to the reverse-geocode list. Both search listeners replace the adapter list and take the
 * city from its first entry. Selecting a row sets the city and POI name, and the confirm button
 * joins them into the result extra.
 */
package weldabex.com.basic.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.List;

import weldabex.com.basic.R;
import weldabex.com.basic.location.TLLocationHelper;

public class LocationChooseActivity extends AppCompatActivity implements View.OnClickListener, LocationChooseAdapter.onLocationChooseCallback {

	public static final int REQUEST_CODE = 33;
	public static final String EXTRA_LOCATION_INFO = "location_info";
	public static final String EXTRA_KEY_LOCATION = "key_location";

	/**
	 * The result comes back through onActivityResult with REQUEST_CODE and the chosen text in
	 * EXTRA_LOCATION_INFO; locationInfo preselects a matching row.
	 */
	public static void start(Activity activity, String locationInfo) {
		Intent intent = new Intent(activity, LocationChooseActivity.class);
		intent.putExtra(EXTRA_KEY_LOCATION, locationInfo);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	static String TAG = "LocationChooseActivity";
	private GeoCoder geoCoder;
	private PoiSearch poiSearch;
	/**
	 * Held strongly here because the helper keeps only a weak reference; without this field the
	 * callback could be collected before a fix arrives.
	 */
	private TLLocationHelper.SimpleLocationCallback locationCallback;


	EditText searchEditText;

	private RecyclerView recyclerView;

	LocationChooseAdapter adapter;

	/**
	 * Center of every search. It stays null until a fix is known, and keyword search does nothing
	 * while it is null.
	 */
	LatLng currentLatLng;
	/**
	 * Set both by search results (the first POI's city) and by row selection, so whichever
	 * happened last wins.
	 */
	String city;
	private String poiName;
	private String address;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tl_layout_location_choose);
		initViews();
		initLocation();
	}

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.location_choose_et);
		recyclerView = (RecyclerView) findViewById(R.id.location_choose_rv);
		findViewById(R.id.location_choose_back_tv).setOnClickListener(this);
		findViewById(R.id.location_choose_sure_tv).setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text reloads the list around the current position; any other text runs a
				// nearby search.
				String word = searchEditText.getText().toString();
				if (TextUtil.isEmpty(word)) {
					if (currentLatLng != null) {
						reverseGeocode(currentLatLng);
					}
				} else {
					searchPoi(word);
				}
			}
		});
	}

	private void initLocation() {
		// May be null when the screen is started without the extra; the adapter receives it as the
		// preselected entry.
		address = getIntent().getStringExtra(EXTRA_KEY_LOCATION) ;

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new LocationChooseAdapter(this);
		adapter.setSelectedLocation(address);
		adapter.setOnLocationChooseCallback(this);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				// 正向地理编码结果不做处理
				if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				// A failed result or a null POI list leaves the current list and city unchanged.
				// An empty list clears city and still replaces the list.
				if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
					if (pois == null) {
						return;
					}
					if (pois.size() > 0) {
						city = pois.get(0).city;
					} else {
						city = "";
					}
					adapter.setPoiList(pois);
				}
			}
		});

		// 创建POI检索实例
		poiSearch = PoiSearch.newInstance();
		// 设置检索监听器
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// 获取POI检索结果
				if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Log.i(TAG, "poiSearch no result");
					return;
				}
				// Errors other than not-found are only logged, and the previous list stays on
				// screen.
				if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
					Log.i(TAG, "poiSearch ok");
					Log.i(TAG, "page number:" + poiResult.getTotalPageNum());
					List<PoiInfo> pois = poiResult.getAllPoi();
					if (pois == null) {
						return;
					}
					if (pois.size() > 0) {
						city = pois.get(0).city;
					} else {
						city = "";
					}
					adapter.setPoiList(pois);
				} else {
					Log.i(TAG, "poiSearch error:" + poiResult.error);
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

			}
		});
		// With a cached fix the list loads at once; otherwise a toast is shown and a one-shot
		// callback waits for the first fix.
		if (TLLocationHelper.hasLocation()) {
			currentLatLng = new LatLng(TLLocationHelper.getLatitude(), TLLocationHelper.getLongitude());
			reverseGeocode(currentLatLng);
		} else {
			Toast.makeText(this, R.string.location_get_address, Toast.LENGTH_SHORT).show();
			locationCallback = new TLLocationHelper.SimpleLocationCallback() {
				@Override
				public void onGetLocation2(double longitude2, double latitude2) {
					super.onGetLocation2(longitude2, latitude2);
					// Unsubscribes on the first fix; this works during dispatch because the helper
					// iterates a copy of its list.
					TLLocationHelper.getInstance().removeCallback(this);
					locationCallback = null;
					currentLatLng = new LatLng(latitude2, longitude2);
					reverseGeocode(currentLatLng);
				}
			};
			TLLocationHelper.getInstance().addCallback(locationCallback);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.location_choose_back_tv == id) {
			finish();
		} else if (R.id.location_choose_sure_tv == id) {
			Intent intent = new Intent();
			String locationName = "";
			// With no POI chosen, the result is the city alone or an empty text. With a POI it is
			// city·name, e.g. "Paris" and "Louvre" give "Paris·Louvre".
			if (TextUtil.isEmpty(poiName)) {
				if (TextUtil.isEmpty(city)) {
					locationName = "";
				} else {
					locationName = city;
				}
			} else {
				locationName = city + "\u00b7" + poiName;
			}
			intent.putExtra(EXTRA_LOCATION_INFO, locationName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void reverseGeocode(LatLng latLng) {
		if (latLng == null) {
			return;
		}
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	private void searchPoi(String word) {
		if (TextUtil.isEmpty(word) || currentLatLng == null) {
			return;
		}
		// Requests the first page only: up to 25 results within 3000 m of the current position.
		poiSearch.searchNearby(new PoiNearbySearchOption().location(currentLatLng)
				.keyword(word)
				.pageNum(0)
				.pageCapacity(25)
				.radius(3000));
	}

	/**
	 * Type 0 clears the choice, type 1 keeps only the city, and any other type keeps both city and
	 * POI. address is rebuilt in the same city·name form as the result text, so the adapter can
	 * mark the matching row.
	 */
	@Override
	public void onLocationSelected(int type, PoiInfo poi) {
		if (type == 0) {
			city = "";
			poiName = "";
			address = null;
		} else if (type == 1) {
			city = poi.city;
			poiName = "";
			address = city;
		} else {
			city = poi.city;
			poiName = poi.name;
			address = city + "\u00b7" + poiName;
		}
		adapter.setSelectedLocation(address);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The callback is still pending here only if no fix arrived while the screen was open.
		if (locationCallback != null) {
			TLLocationHelper.getInstance().removeCallback(locationCallback);
			locationCallback = null;
		}
		// Releases both search objects, which initLocation creates during onCreate.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}
}
