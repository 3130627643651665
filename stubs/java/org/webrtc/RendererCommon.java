// Stand-in for org.webrtc.RendererCommon (no registry serves it), with the members the app calls.
package org.webrtc;

public class RendererCommon {
}
