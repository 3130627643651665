/*
 * Emotion image entry read from the server through Gson, extending AttachFile, whose url field it
 * exposes. It adds two UI-only flags for selection, and static converters map it to and from the
 * database entity TLDBEmotion. Both converters return null for null input, and neither carries the
 * selection flags across.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.weldabex.db.TLDBEmotion;

import weldabex.com.quokka.module.message.bean.AttachFile;

public class TLEmotion extends AttachFile {

	@SerializedName(value = "id")
	private long emotionId;
	@SerializedName(value = "thumb_url")
	private String thumbUrl;

	@SerializedName(value = "hash_key")
	private String hashKey;

	@SerializedName(value = "image_width")
	private int imageWidth;

	@SerializedName(value = "image_height")
	private int imageHeight;

	/**
	 * Being transient, both flags are skipped by Gson's default exclusion and by Java
	 * serialization, so they always start false after parsing.
	 */
	@Expose
	private transient boolean mSelected;//是否选中

	@Expose
	private transient boolean mCanSelected;//是否可以选中

	public long getEmotionId() {
		return emotionId;
	}

	public void setEmotionId(long emotionId) {
		this.emotionId = emotionId;
	}

	/**
	 * url is declared in AttachFile, not here; these accessors only expose the inherited field.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean isSelected) {
		this.mSelected = isSelected;
	}

	public boolean isCanSelected() {
		// Even when the flag is set, an entry whose id is 0 or negative reports false, so entries
		// without a server id can never be selected.
		return mCanSelected&&emotionId>0L;
	}

	public void setCanSelected(boolean canSelected) {
		this.mCanSelected = canSelected;
	}
	//将一个服务器的emotion转换为DB的
	public static TLDBEmotion convertToDB(TLEmotion tlEmotion) {
		if (tlEmotion == null) {
			return null;
		}
		// Arguments go in the order TLDBEmotion's constructor expects: a leading null, then id,
		// thumb URL, hash key, URL, width and height. convertFromDB reads them back through
		// albumId, name and path, so any change to this order must be mirrored there.
		return new TLDBEmotion(null, tlEmotion.getEmotionId(), tlEmotion.getThumbUrl(), tlEmotion.getHashKey(), tlEmotion.getUrl(), tlEmotion.getImageWidth(), tlEmotion.getImageHeight());
	}

	//将一个DB emotion转换为emotion
	public static TLEmotion convertFromDB(TLDBEmotion dbEmotion) {
		if (dbEmotion == null) {
			return null;
		}
		TLEmotion tlEmotion = new TLEmotion();
		// The DB getters albumId, name and path carry emotionId, thumbUrl and hashKey
		// respectively; this mapping must match the argument order in convertToDB.
		tlEmotion.setEmotionId(dbEmotion.getAlbumId());
		tlEmotion.setThumbUrl(dbEmotion.getName());
		tlEmotion.setHashKey(dbEmotion.getPath());
		tlEmotion.setUrl(dbEmotion.getUrl());
		tlEmotion.setImageWidth(dbEmotion.getWidth());
		tlEmotion.setImageHeight(dbEmotion.getHeight());
		return tlEmotion;
	}
	
}
