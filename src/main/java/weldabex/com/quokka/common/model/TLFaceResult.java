package weldabex.com.quokka.common.model;

/**
 * The outcome of a face check: its flag and the time it was made.
 */
public class TLFaceResult extends TLSerializableObject {

    private int flag;

    private long time;

    public int getFlag() {
        return flag;
    }

    public long getTime() {
        return time;
    }
}
