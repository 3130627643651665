/*
 * Holds one picture item with a type, a URL kept as any Object and a name. The type defaults to
 * TYPE_PIC (0), and MAX_NUM is 9 but is not enforced here.
 */
package weldabex.com.quokka.common.model;

public class TLPublishPic extends TLSerializableObject {

	
	public static final int TYPE_PIC = 0;
	public static final int TYPE_PLUS = 1;
	public static final int MAX_NUM = 9;
	private int mType = 0;
	private Object mUrl;
	private String mName;
	public int getType() {
		return mType;
	}
	public void setType(int mType) {
		this.mType = mType;
	}
	public Object getUrl() {
		return mUrl;
	}
	public void setUrl(Object mUrl) {
		this.mUrl = mUrl;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
}
