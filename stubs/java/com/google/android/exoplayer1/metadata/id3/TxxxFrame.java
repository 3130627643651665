// Stand-in for com.google.android.exoplayer1.metadata.id3.TxxxFrame (no registry serves it), with the members the app calls.
package com.google.android.exoplayer1.metadata.id3;

public class TxxxFrame {
}
