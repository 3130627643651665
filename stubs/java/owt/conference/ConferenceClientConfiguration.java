// Stand-in for owt.conference.ConferenceClientConfiguration (Open WebRTC Toolkit; no registry serves it): the
// PeerConnection settings of a ConferenceClient, kept as given.
package owt.conference;

import org.webrtc.PeerConnection;

public final class ConferenceClientConfiguration {

    public final PeerConnection.RTCConfiguration rtcConfiguration;

    private ConferenceClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        this.rtcConfiguration = rtcConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private PeerConnection.RTCConfiguration rtcConfiguration;

        Builder() {
        }

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
            this.rtcConfiguration = rtcConfiguration;
            return this;
        }

        public ConferenceClientConfiguration build() {
            ConferenceClientConfiguration configuration = new ConferenceClientConfiguration(rtcConfiguration);
            return configuration;
        }
    }
}
