/*
 * Hosts TLCityFragment, the last level of the hometown picker, and passes the launching intent's
 * extras straight through as the fragment's arguments.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLCity;

/**
 * 功能:  城市
 *
 * 国家, 省份, 城市
 */

public class TLCityActivity extends TLParentActivity
{
	public static final String CITIES_KEY = "cities";
	public static final String PROVINCE_KEY = "province";
	public static final String COUNTRY_KEY = "country";

	/**
	 *
	 * @param cities 省份中的城市列表
	 * @param province 要跳入该界面携带的数据
	 */
	public static void start(Activity activity, ArrayList<TLCity> cities, String province, String country)
	{
		Intent intent = new Intent(activity, TLCityActivity.class);
		intent.putExtra(CITIES_KEY, cities);
		intent.putExtra(PROVINCE_KEY, province);
		intent.putExtra(COUNTRY_KEY, country);
		activity.startActivityForResult(intent, TLHometownFragment.RESULT_CODE);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		Fragment fragment = new TLCityFragment();
		// Without this, the fragment's getArguments returns null and loadData finishes the
		// activity.
		fragment.setArguments(getIntent().getExtras());

		getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
	}
}
