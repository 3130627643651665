package weldabex.com.medialib.Model;

/**
 * One media packet for the decoders: dataType 1 is audio and 2 is video. size bytes of payload
 * are valid from offset; index carries the decoder handle or mic index.
 */
public class TLMediaData {
    public byte[] payload;
    public int dataType;
    public long timestamp;
    public int size;
    public int index;
    public int offset;
}
