/*
 * Top level of the hometown picker: it loads all countries through XmlManager and records the
 * tapped country name. For countries with provinces, it opens TLProvinceActivity.
 */
package weldabex.com.quokka.module.usercenter.choosecity.location;

import android.view.View;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.usercenter.choosecity.TLHometownFragment;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLCountry;
import weldabex.com.quokka.module.usercenter.city.XmlManager;

/**
 * 功能: 国家
 * -->  中国,国外
 */

public class TLCountryFragment extends TLHometownFragment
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
		country = hometowns.get(position).getName();

		// A country without provinces is a leaf, so the base class has already enabled confirm,
		// and province and city stay empty.
		if (hometowns.get(position).isHasNext())
		{
			TLProvinceActivity.start(activity, ((TLCountry)hometowns.get(position)).getTLProvinces(), hometowns.get(position).getName());
		}
	}

	@Override
	public void loadData()
	{
		/*记录里面是否获取到数据,如果获取到不显示错误提示*/
		waitView.setVisibility(View.VISIBLE);

		// onResult hides the wait text and fills the shared list; onFinish shows the wait text
		// with the failure message, plus a toast.
		XmlManager.getInstance().loadWorldProvincesAndCities(activity, new XmlManager.XmlCallbackListener() {
			@Override
			public void onResult(Object result)
			{
				waitView.setVisibility(View.GONE);
				ArrayList<TLCountry> countries = (ArrayList<TLCountry>) result;
				hometowns.clear();
				hometowns.addAll(countries);
				// 刷新列表
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish()
			{
				waitView.setVisibility(View.VISIBLE);
				waitView.setText(R.string.hometown_location_failed);
				T.showToast(activity, R.string.hometown_location_failed);
			}
		});
	}
}
