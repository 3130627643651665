/*
 * Serializable message that groups a user record, a remark string and an int flag in public
 * fields, with no logic.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLIMFriendMsg extends TLSerializableObject {
	public TLUserBase mTLUserBase;
	public String remark;
	public int flag;
}
