/*
 * Lets the user pick a province, then a city within it, and saves the choice to the profile passed
 * in as the "detail" extra. The province list comes from XmlManager. Which list is showing is
 * tracked only by the title text, which item clicks, the back key, the back arrow and
 * onBackPressed all compare with the choose_province and choose_city strings. Picking a final
 * entry sends updateProvinceCity and closes the page at once; responseHandler later copies the
 * pending values into userInfo and stores it with TLUserManager.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.usercenter.city.Province;
import weldabex.com.quokka.module.usercenter.city.ProvinceCity;
import weldabex.com.quokka.module.usercenter.city.XmlManager;

/**
 * 选择城市，用户的所在城市资料。
 */
public class TLChooseCityActivity extends TLParentActivity implements
		View.OnClickListener {

	private final int requestCode = 0xb;

	private static final String TAG = "ChooseCityActivity";
	Context context = null;
	private ImageView backButton;
	TextView titleView;

	private boolean isCityMode = false;
	private boolean isLoading = false;
	ListView listView = null;
	MyChooseCityListAdapter adapter = null;
	List<ProvinceCity> cities = null;
	List<Province> provinces = null;
	ProvinceCity selectedCity = null;
	TLUserInfo userInfo;
	String pendingProvince;
	String pendingCity;
	private TLQuokkaHttpRequestManager requestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initUserInfo();
	}

	/**
	 * A missing detail extra ends the activity before any views or the request manager are set up.
	 */
	protected void initUserInfo() {
		context = this;
		Intent intent = getIntent();
		userInfo = (TLUserInfo) intent.getSerializableExtra("detail");
		if (userInfo == null) {
			weldabex.com.quokka.common.T.showToast(this, R.string.tl_alert_user_info_lose);
			finish();
		}else{
			requestManager = new TLQuokkaHttpRequestManager();
			initViews();
		}
	}
	private void initViews() {
		listView = (ListView) findViewById(R.id.city_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.choose_province));
		backButton = (ImageView) findViewById(R.id.iv_left);
		backButton.setOnClickListener(this);

		// Final arrays captured by the click listener, so values[0] keeps the province chosen on
		// the first click for use on the second.
		final int[] dataType = new int[2];
		final String[] values = new String[2];
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCity = new ProvinceCity();
				final Intent intent = new Intent(context,
						TLEditInfoActivity.class);
				String title = titleView.getText().toString();
				// The title decides the mode: in province mode the clicked item is a Province, in
				// city mode a ProvinceCity.
				if (ResourcesUtil.getString3(context,R.string.choose_province).equals(title)) {
					Province p = (Province) listView.getItemAtPosition(position);
					// A province whose list holds exactly one entry has no separate cities, so it
					// is saved with city "-1" and the page closes. Example: a province with cities
					// [A] finishes here; one with [A, B] opens the city list.
					if (p.cities.size() == 1) { // 没有城市只有省份
						userInfo.setCity("-1");
						userInfo.setProvince(p.name);
						dataType[0] = 6;
						values[0] = p.name;
						dataType[1] = 7;
						values[1] = "";
						updateProvinceCity(userInfo.getProvince(), userInfo.getCity());
						TLViewManager.getInstance().finishActivity(TLChooseCityActivity.this);
					} else { // 有城市
						// Copies the province's cities into a new list and swaps in a city-mode
						// adapter; the title change is what switches later clicks and getView to
						// city mode.
						cities = new ArrayList<ProvinceCity>();
						cities.addAll(p.cities);
						titleView.setText(ResourcesUtil.getString3(context,R.string.choose_city));
						adapter = new MyChooseCityListAdapter(null, cities);
						listView.setAdapter(adapter);
						dataType[0] = 6;
						values[0] = p.name;
					}

				} else if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title)) {
					selectedCity = (ProvinceCity) listView.getItemAtPosition(position);
					// The province comes from values[0], set when the province was picked, not
					// from the clicked city.
					userInfo.setProvince(values[0]);
					userInfo.setCity(selectedCity.name);
					dataType[1] = 7;
					values[1] = selectedCity.name;
					// The request is sent and the page closed without waiting; responseHandler
					// stores the result if it succeeds.
					updateProvinceCity(userInfo.getProvince(), userInfo.getCity());
					TLViewManager.getInstance().finishActivity(TLChooseCityActivity.this);
				}
			}
		});
		
		
        /* 省、市 解析 */
        XmlManager.getInstance().loadProvincesAndCities(context,
                new XmlManager.XmlCallbackListener() {

                    @Override
                    public void onResult(Object object) {
                        // A null result leaves the list without an adapter, so it stays empty.
                        if (object != null) {
                            provinces = new ArrayList<Province>();
                            provinces = (List<Province>) object;
                            adapter = new MyChooseCityListAdapter(provinces, null);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(0);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：城市列表时退回省份列表，否则关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String title = titleView.getText().toString();

			if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title)) {
				titleView.setText(getResources().getString(
						R.string.choose_province));
				// Rebuilds the province adapter from the list XmlManager loaded; the city list is
				// left as it is and replaced on the next province pick.
				adapter = new MyChooseCityListAdapter(provinces, null);
				listView.setAdapter(adapter);
			} else {
				TLViewManager.getInstance().finishActivity(this);
			}
			// Returning true consumes back, including the city-to-province step, so super never
			// sees it.
			return true;
		}
		// Only back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			String title = titleView.getText().toString();
			// The back arrow follows the same two-step rule as the back key: city list to province
			// list, otherwise close.
			if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title)) {
				titleView.setText(getResources().getString(
						R.string.choose_province));
				adapter = new MyChooseCityListAdapter(provinces, null);
				listView.setAdapter(adapter);
			} else {
				TLViewManager.getInstance().finishActivity(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新省份和城市
	 */
	public void updateProvinceCity(String province, String city) {
		// Values are kept in pending fields because the response carries only url, code and data;
		// the handler reads them back from here.
		pendingProvince = province;
		pendingCity = city;
		requestManager.updateProvinceCity(province, city, responseHandler);
	}

	private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {

		@Override
		public void handleResult(@NonNull String url, int errCode,
								 JSONObject retData) {
			if (url.equals("/mapi/user/updateInfo.html")
					&& errCode == 0) {
				// Nulls mean no update is pending, for example a second success after the first
				// already stored the values, so nothing is saved twice.
				if (pendingProvince == null || pendingCity == null) {
					return;
				}
				userInfo.setProvince(pendingProvince);
				userInfo.setCity(pendingCity);
				// Stores the updated profile through TLUserManager, then clears the pending pair.
				TLUserManager.setUserInfo(userInfo);
				pendingCity = null;
				pendingProvince = null;
			}
		}
	};
	@Override
    public void onBackPressed() {
        // Same two-step rule as the back key and the back arrow.
        String title = titleView.getText().toString();

        if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title)) {
            titleView.setText(ResourcesUtil.getString3(context,R.string.choose_province));
            adapter = new MyChooseCityListAdapter(provinces, null);
            listView.setAdapter(adapter);
        }else {
            TLViewManager.getInstance().finishActivity(this);
        }
    }

	class MyChooseCityListAdapter extends BaseAdapter {
		private List<Province> provinces = null;
		private List<ProvinceCity> cities = null;

		MyChooseCityListAdapter(List<Province> provinces,
				List<ProvinceCity> cities) {
			this.provinces = provinces;
			this.cities = cities;
		}

		@Override
		public int getCount() {
			// Provinces win when both lists are set; with neither set, the list is empty.
			if (provinces == null && cities == null)
				return 0;
			else if (provinces != null && cities == null)
				return provinces.size();
			else if (provinces == null)
				return cities.size();
			else
				return provinces.size();
		}

		@Override
		public Object getItem(int pos) {
			// Same precedence as getCount; with no list set it returns the Integer 0.
			if (provinces == null && cities == null)
				return 0;
			else if (provinces != null && cities == null)
				return provinces.get(pos);
			else if (provinces == null)
				return cities.get(pos);
			else
				return provinces.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled row is given; otherwise it reuses the cached views
			// from the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_city_item, null);
				TextView place_name = (TextView) convertView.findViewById(R.id.place_name);
				ImageView to_below = (ImageView) convertView.findViewById(R.id.to_below);

				holder.nameView = place_name;
				holder.arrowView = to_below;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are filled according to the title, not according to which list this adapter
			// holds; in city mode with no city list it shows provinces instead.
			String title = titleView.getText().toString();
			if (ResourcesUtil.getString3(context,R.string.choose_province).equals(title)) {
				holder.nameView.setText(provinces.get(pos).name);
				// The arrow appears only for provinces with more than one entry, the ones that
				// open a city list when clicked.
				holder.arrowView.setVisibility(provinces.get(pos).cities.size() > 1 ? View.VISIBLE : View.GONE);
			} else if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title) && cities != null) {
				holder.nameView.setText(cities.get(pos).name);
				holder.arrowView.setVisibility(View.GONE);
			} else if (ResourcesUtil.getString3(context,R.string.choose_city).equals(title) && cities == null) {
				holder.nameView.setText(provinces.get(pos).name);
				holder.arrowView.setVisibility(provinces.get(pos).cities.size() > 1 ? View.VISIBLE : View.GONE);
			}

			return convertView;
		}
		private class ViewHolder {
			TextView nameView = null;
			ImageView arrowView = null;
		}
	}
}
