/*
 * Serializable system message that pairs a user record with an on-room int, a color string and
 * content text.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;

public class TLIMSystemMsg extends TLSerializableObject {
    public TLUserBase mTLUserBase;
    public int onRoom;
    public String mColor;
    public String mContent;
}
