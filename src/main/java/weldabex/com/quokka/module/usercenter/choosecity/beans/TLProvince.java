/*
 * A province that holds its cities; setting the cities makes hasNext true exactly when the list is
 * non-null and non-empty.
 */
package weldabex.com.quokka.module.usercenter.choosecity.beans;

import java.util.ArrayList;

/**
 * 功能:  省份
 */

public class TLProvince extends TLHometown
{
	private ArrayList<TLCity> mTLCities;

	public ArrayList<TLCity> getTLCities()
	{
		return mTLCities;
	}

	public void setTLCities(ArrayList<TLCity> tlCities)
	{
		this.mTLCities = tlCities;

		if (tlCities != null && tlCities.size() > 0)
		{
			setHasNext(true);
		}
		else
		{
			setHasNext(false);
		}
	}
}
