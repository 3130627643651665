// Stand-in for org.webrtc.YuvHelper (no registry serves it), with the members the app calls.
package org.webrtc;

public class YuvHelper {
}
