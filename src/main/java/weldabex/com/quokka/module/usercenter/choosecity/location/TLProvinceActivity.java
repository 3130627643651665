/*
 * Hosts TLProvinceFragment for one country's provinces, or skips that screen when the first
 * province has no name.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLProvince;

/**
 * 功能:  省份
 */

public class TLProvinceActivity extends TLParentActivity
{
	public static final String PROVINCE_KEY = "province";
	public static final String COUNTRY_KEY = "country";


	/**
	 * 第一个省份没有名称时直接进入城市列表
	 * @param provinces 省份的集合
	 */
	public static void start(Activity activity, ArrayList<TLProvince> provinces, String country)
	{
		// An unnamed first province means the country has only a city list, so the city screen
		// opens directly with an empty province name. The saved value then takes the form
		// country--city.
		if (TextUtil.isEmpty(provinces.get(0).getName()))
		{
			TLCityActivity.start(activity, provinces.get(0).getTLCities(), "", country);
		}
		else
		{
			Intent intent = new Intent(activity, TLProvinceActivity.class);
			// The whole province list, with each province's cities, travels in the intent.
			intent.putExtra(PROVINCE_KEY, provinces);
			intent.putExtra(COUNTRY_KEY, country);
			activity.startActivityForResult(intent, TLHometownFragment.RESULT_CODE);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_layout);

		Bundle extra = getIntent().getExtras();
		// With no extras there is nothing to list, so the activity closes at once.
		if (extra == null)
		{
			finish();
			return;
		}

		Fragment fragment = new TLProvinceFragment();
		fragment.setArguments(extra);

		getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a confirmed save from the city level up to TLCountryActivity and closes this
		// level.
		if (resultCode == TLHometownFragment.RESULT_CODE)
		{
			setResult(TLHometownFragment.RESULT_CODE);
			this.finish();
		}
	}
}
