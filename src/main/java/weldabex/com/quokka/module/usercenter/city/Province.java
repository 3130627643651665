/*
 * Serializable holder for one province: its numeric id, its name and its parsed cities.
 */
package weldabex.com.quokka.module.usercenter.city;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {

	private static final long serialVersionUID = 3890213739552967751L;
	
	public int id;
	public String name = null;
	public ArrayList<ProvinceCity> cities = null;
	
}
