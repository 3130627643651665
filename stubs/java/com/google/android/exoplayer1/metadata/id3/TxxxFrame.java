// Stand-in for ExoPlayer 1.x relocated to com.google.android.exoplayer1 (no registry serves it), with the
// members the app uses.
package com.google.android.exoplayer1.metadata.id3;

public final class TxxxFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TxxxFrame(String description, String value) {
        super("TXXX");
        this.description = description;
        this.value = value;
    }
}
