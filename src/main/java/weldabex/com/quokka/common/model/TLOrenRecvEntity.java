/*
 * Carries one received media frame with its bytes, type, timestamps, size and source markers. Its
 * helpers classify the frame by comparing datatype with TLChatParams.AVMediaType values.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.natives.TLChatParams;

public class TLOrenRecvEntity{

    public int fid;
//数据类型
    public int datatype;

    public byte[] pdata;

    public int ultimestamp;
    public int ulmicindex;
    public int cc;
    public long delay;
    public boolean endStream;
    public int recvtime;
    public int ulsize;
    public Object pointer;

    /**
     * Joins pointer's string form, "_" and ulmicindex. For example, a null pointer with index 2
     * gives "null_2".
     */
    public String entityKey(){
        return this.pointer + "_" + this.ulmicindex;
    }

    public boolean isVideo(){
        return datatype==TLChatParams.AVMediaType.IM_MEDIATYPE_VEDIO.VALUE;
    }
    /**
     * True for any of the six audio variants: plain, 22, 44, 48 and 64 kHz, and dynamic.
     */
    public boolean isAudio(){
        return datatype== TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO.VALUE
        || datatype == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_22KHZ.VALUE
        || datatype == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ.VALUE
        || datatype == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_48KHZ.VALUE
        || datatype == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_64KHZ.VALUE
        || datatype == TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_DYNAMIC.VALUE;
    }
}
