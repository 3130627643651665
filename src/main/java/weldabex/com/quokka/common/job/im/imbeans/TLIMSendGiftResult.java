/*
 * Serializable gift-send result with public fields for command, text, time, type and packet key.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class TLIMSendGiftResult extends TLSerializableObject {
    public int cmd;
    public String msgText;
    public long time;
    public int type;
    public String packetKey;
}
