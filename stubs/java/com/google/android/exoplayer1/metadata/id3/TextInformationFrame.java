// Stand-in for ExoPlayer 1.x relocated to com.google.android.exoplayer1 (no registry serves it), with the
// members the app uses.
package com.google.android.exoplayer1.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String description;

    public TextInformationFrame(String id, String description) {
        super(id);
        this.description = description;
    }
}
