/*
 * Lists one country's provinces from the arguments and records the tapped province name. When the
 * province has cities, it opens TLCityActivity and carries the country on.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLProvince;

/**
 * 功能:  省份
 */

public class TLProvinceFragment extends TLHometownFragment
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
		province = hometowns.get(position).getName();

		if (hometowns.get(position).isHasNext())
		{
			TLCityActivity.start(activity, ((TLProvince) hometowns.get(position)).getTLCities(),
					hometowns.get(position).getName(), country);
		}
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

		// The country comes from the extras because this fragment's own field starts empty; it is
		// forwarded to the city level and sent on confirm.
		country = extra.getString(TLProvinceActivity.COUNTRY_KEY);
		ArrayList<TLProvince> provinces = (ArrayList<TLProvince>) extra.get(TLProvinceActivity.PROVINCE_KEY);
		hometowns.clear();
		hometowns.addAll(provinces);
		// 刷新列表
		adapter.notifyDataSetChanged();

		/*不需要提示*/
		locationLayout.setVisibility(View.GONE);
	}
}
