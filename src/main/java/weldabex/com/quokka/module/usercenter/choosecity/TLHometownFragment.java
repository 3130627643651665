/*
 * Base screen for one level of the hometown picker: a list of countries, provinces or cities, the
 * device location and a top-bar confirm button. Subclasses supply getTitle and loadData, which
 * fills hometowns and notifies adapter. They also override onHometownSelected to record the chosen
 * name and open the next level. Confirming sends the three names to the server, updates the stored
 * user info, sets RESULT_CODE and finishes the activity.
 */
package weldabex.com.quokka.module.usercenter.choosecity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.weldabex.common.util.TLLogger;
import com.weldabex.widget.TLAppTopBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.basic.location.TLLocationHelper;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.usercenter.TLUpdateUserDetailEvent;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLHometown;

/**
 * 功能: 家乡选择页中的国家/省份/城市的界面
 */
public abstract class TLHometownFragment extends TLParentFragment
{
	private View rootView;

	private RecyclerView recyclerView;
	public TextView waitView;
	private TextView locationView;

	public RelativeLayout locationLayout;

	/**
	 * Serves both as the request code when the next level is opened and as the result code. Each
	 * level activity that gets it back sets it again and finishes, so a confirmed choice closes
	 * the whole stack.
	 */
	public static final int RESULT_CODE = 1000;

	private TextView confirmView;

	/**
	 * The adapter is given this same list instance, so subclasses change it in place with clear
	 * and addAll rather than replacing it.
	 */
	public ArrayList<TLHometown> hometowns;

	public TLChooseHometownAdapter adapter;

	//记录选中的国家,省份,城市
	public String country = "";
	public String province = "";
	public String city = "";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_country, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// initData must run first: initViews sets the adapter on the RecyclerView and ends by
		// calling loadData, which uses adapter, hometowns, waitView and locationLayout.
		initData();
		initViews();
	}

	private void initData()
	{
		TLLocationHelper.getInstance().init(activity);
		hometowns = new ArrayList<>();

		adapter = new TLChooseHometownAdapter(hometowns, activity, new TLChooseHometownAdapter.ItemClickCallback() {
			@Override
			public void onItemClick(int position)
			{
				onHometownSelected(position);
			}
		});
	}

	private void initViews()
	{
		TLAppTopBar topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
		topBar.setTitle(getTitle());
		topBar.setRightText(getString(R.string.sure));
		topBar.setRightTextColor(getResources().getColor(R.color.cl_999999));
		confirmView = topBar.getRightTextView();
		topBar.setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				/*
				获取家乡的时候, 国家,省份,城市动态获取
				 */
				TLLogger.debug("TTTTTT", "Country-->" + country + "\nProvince-->" + province + "\nCity-->" + city);
				new TLQuokkaHttpRequestManager().updateCountryProvinceCity(country, province, city, new TLHttpDefaultResponseHandler(){
					@Override
					protected void onDataSuccess(@NonNull String info, @NonNull JSONObject data)
					{
						TLUserManager.getUserInfo().country = country;
						TLUserManager.getUserInfo().setProvince(province);
						TLUserManager.getUserInfo().setCity(city);
						TLUserManager.setUserInfo(TLUserManager.getUserInfo());

						activity.setResult(RESULT_CODE);
						// Joins the names with dashes; for example, country A, an empty province
						// and city C give A--C.
						String cityData = String.format("%s-%s-%s", country, province, city);
						EventBus.getDefault().post(new TLUpdateUserDetailEvent(5, cityData));
						activity.finish();
					}

					@Override
					protected void onError2(String info, int code, JSONObject data)
					{
						super.onError2(info, code, data);
						showToastWithResId(getContext(), data, R.string.request_error);
					}
				});
			}
		});
		topBar.setRightImageHide(true);
		// Stays disabled until onHometownSelected sees a row with no further level.
		confirmView.setEnabled(false);

		waitView = (TextView) rootView.findViewById(R.id.tv_wait);

		locationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_location);
		locationView = (TextView) rootView.findViewById(R.id.tv_location);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_data);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		requestLocation();

		loadData();
	}

	private void requestLocation()
	{
		// Uses a location the helper already has; otherwise it registers a callback and starts the
		// helper, so the row fills in once a fix arrives.
		BDLocation location = TLLocationHelper.getLocation();
		if (location != null)
		{
			showLocation(location);
		}
		else
		{
			TLLocationHelper.getInstance().addCallback(new TLLocationHelper.SimpleLocationCallback()
			{
				@Override
				public void onReceiveLocation2(BDLocation location)
				{
					super.onReceiveLocation2(location);
					showLocation(location);
				}
			});
			TLLocationHelper.getInstance().init(activity);
		}
	}

	private void showLocation(BDLocation location)
	{
		String loctionString =  location.getCountry() + "   " +location.getProvince() + "   " +location.getCity();
		locationView.setText(loctionString);
	}

	public abstract String getTitle();

	public abstract void loadData();

	/**
	 * Enables confirm only for a leaf row and greys it again if a row with a further level is
	 * tapped; subclasses call this first, then record the name.
	 */
	public void onHometownSelected(int position)
	{
		if (hometowns.get(position).isHasNext())
		{
			confirmView.setEnabled(false);
			confirmView.setTextColor(getResources().getColor(R.color.cl_999999));
		}
		else
		{
			confirmView.setEnabled(true);
			confirmView.setTextColor(getResources().getColor(R.color.cl_4a90e2));
		}
	}
}
