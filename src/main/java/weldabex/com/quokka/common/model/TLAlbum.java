/*
 * Gson-mapped album payload holding a list of emotion images under "img_list" and a separate
 * "img_total" count. Nothing ties imgTotal to the list size, and the list starts empty, so an
 * absent "img_list" key leaves an empty list rather than null.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TLAlbum extends TLSerializableObject {


	@SerializedName(value = "img_list")
	private ArrayList<TLEmotion> imgList = new ArrayList<TLEmotion>();
	@SerializedName(value = "img_total")
	private int imgTotal;

	public ArrayList<TLEmotion> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<TLEmotion> imgList) {
		this.imgList = imgList;
	}

	public int getImgTotal() {
		return imgTotal;
	}

	public void setImgTotal(int imgTotal) {
		this.imgTotal = imgTotal;
	}

}
