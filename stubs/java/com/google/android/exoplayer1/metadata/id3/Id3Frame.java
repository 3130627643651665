// Stand-in for com.google.android.exoplayer1.metadata.id3.Id3Frame (no registry serves it), with the members the app calls.
package com.google.android.exoplayer1.metadata.id3;

public class Id3Frame {
}
