// Stand-in for ExoPlayer 1.x relocated to com.google.android.exoplayer1 (no registry serves it), with the
// members the app uses.
package com.google.android.exoplayer1.metadata.id3;

public final class PrivFrame extends Id3Frame {
    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
