/*
 * Serializable record for one city: numeric id, name, zip code, and the PID, region_id and
 * parent_id values.
 */
package weldabex.com.quokka.module.usercenter.city;

import java.io.Serializable;

public class ProvinceCity implements Serializable {

	private static final long serialVersionUID = -3304445071910212816L;
	
	public int id;
	public String name;
	public int pid;
	public String zipCode;
	public int regionId;
	public int parentId;
	
}
