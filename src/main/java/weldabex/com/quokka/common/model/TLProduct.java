/*
 * Describes a purchasable item whose subject, body, id, gold and price are strings. The TYPE_
 * codes 1 to 5, 7 and 8 are declared here, but goodsType is a plain int that nothing here checks
 * against them.
 */
package weldabex.com.quokka.common.model;

public class TLProduct extends TLSerializableObject {
	
	public final static int TYPE_TEN =1;
	public final static int TYPE_ALI =2;
	public final static int TYPE_UNS =3;
	public final static int TYPE_WECHAT =4;
	public final static int TYPE_APPLE =5;
	public final static int TYPE_PAYPAL =7;
	public final static int TYPE_GOOGLE =8;

	public String subject;
	public String body;
	public String goodsID;
	public String gold;
	public String price;
	public int    goodsType;
	
	
}
