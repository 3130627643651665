// Stand-in for com.google.android.exoplayer1.audio.AudioCapabilitiesReceiver (no registry serves it), with the members the app calls.
package com.google.android.exoplayer1.audio;

public class AudioCapabilitiesReceiver {
}
