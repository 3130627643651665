/*
 * Carries one block of decoded PCM bytes or an end marker, plus an optional media time. Every
 * producer shown here sends an end marker with null data. The byte array is stored by reference,
 * not copied, so later changes by the producer show through.
 */
package weldabex.com.quokka.module.stream.live.player;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class TLMP3DecodeEntity extends TLSerializableObject {
    private byte[] mData;
    private boolean mEnd;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private long mMediaTime;

    public TLMP3DecodeEntity(byte[] data, boolean end) {
        mData = data;
        mEnd = end;
    }

    public TLMP3DecodeEntity(byte[] data, boolean end, long mediaTime) {
        this(data, end);
        this.mMediaTime = mediaTime;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public boolean isEnd() {
        return mEnd;
    }

    public void setEnd(boolean end) {
        this.mEnd = end;
    }

    public long getMediaTime() {
        return mMediaTime;
    }

    public void setMediaTime(long mediaTime) {
        this.mMediaTime = mediaTime;
    }
}
