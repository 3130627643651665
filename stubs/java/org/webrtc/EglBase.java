// Stand-in for org.webrtc.EglBase (no registry serves it), with the members the app calls.
package org.webrtc;

public class EglBase {
}
