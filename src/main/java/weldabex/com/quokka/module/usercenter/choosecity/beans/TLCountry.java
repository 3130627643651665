/*
 * A country that holds its provinces; setTLProvinces also decides hasNext from the first province.
 */
package weldabex.com.quokka.module.usercenter.choosecity.beans;

import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;

/**
 * 功能:  国家
 */

public class TLCountry extends TLHometown
{
	private ArrayList<TLProvince> mTLProvinces;

	public ArrayList<TLProvince> getTLProvinces()
	{
		return mTLProvinces;
	}

	public void setTLProvinces(ArrayList<TLProvince> tlProvinces)
	{
		this.mTLProvinces = tlProvinces;

		// For example, a first province with an empty name whose first city is named gives hasNext
		// true. Empty names in both give false, and so does a null or empty list.
		if (tlProvinces != null && tlProvinces.size() > 0 && (!TextUtil.isEmpty(tlProvinces.get(0).getName()) || tlProvinces.get(0).getTLCities().size() > 0))
		{
			if (!(TextUtil.isEmpty(tlProvinces.get(0).getName()) && TextUtil.isEmpty(tlProvinces.get(0).getTLCities().get(0).getName())))
			{
				setHasNext(true);
			}
			else
			{
				setHasNext(false);
			}
		}
		else
		{
			setHasNext(false);
		}
	}


}
