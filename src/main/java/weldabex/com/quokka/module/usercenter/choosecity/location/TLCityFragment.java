/*
 * Lists the cities passed in through the arguments and records the tapped city name; country and
 * province come from the extras set by TLCityActivity.start.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLCity;

/**
 * 功能:  本体显示领地的城市
 */

public class TLCityFragment extends TLHometownFragment
{
	@Override
	public String getTitle()
	{
		return getResources().getString(R.string.home);
	}

	@Override
	public void onHometownSelected(int position)
	{
		super.onHometownSelected(position);
		city = hometowns.get(position).getName();
	}

	@Override
	public void loadData()
	{
		waitView.setVisibility(View.GONE);
		Bundle extra = getArguments();
		if (extra == null)
		{
			activity.finish();
			return;
		}

		// Filling country and province here lets confirm send all three names, because each
		// level's fragment starts with empty fields.
		country = extra.getString(TLCityActivity.COUNTRY_KEY);
		province = extra.getString(TLCityActivity.PROVINCE_KEY);
		ArrayList<TLCity> cities = (ArrayList<TLCity>) extra.get(TLCityActivity.CITIES_KEY);
		hometowns.clear();
		hometowns.addAll(cities);
		// 刷新列表
		adapter.notifyDataSetChanged();
		/*已经有数据显示出来,隐藏定位显示*/
		locationLayout.setVisibility(View.GONE);
	}
}
