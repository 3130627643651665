package weldabex.com.quokka.module.usercenter.choosecity.beans;

import java.io.Serializable;

/**
 * A place in the country, province, city choice: its id and name, and whether it has places
 * below it.
 */
public class TLHometown implements Serializable
{
	private String ID;
	private String name;
	private boolean hasNext;

	public String getID()
	{
		return ID;
	}

	public void setID(String ID)
	{
		this.ID = ID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isHasNext()
	{
		return hasNext;
	}

	public void setHasNext(boolean hasNext)
	{
		this.hasNext = hasNext;
	}
}
