// Stand-in for org.webrtc.PeerConnection (WebRTC; no registry serves the Android build): the configuration
// types the app builds. The stand-in opens no connection.
package org.webrtc;

import java.util.List;

public class PeerConnection {

    public enum TcpCandidatePolicy {
        ENABLED,
        DISABLED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private PeerConnection() {
    }
}
