// Stand-in for owt.conference.ConferenceClientConfiguration (Open WebRTC Toolkit; no registry serves it): the
// secure-socket and PeerConnection settings of a ConferenceClient, kept as given.
package owt.conference;

import org.webrtc.PeerConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public final class ConferenceClientConfiguration {

    public final PeerConnection.RTCConfiguration rtcConfiguration;
    SSLContext sslContext;
    HostnameVerifier hostnameVerifier;

    private ConferenceClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        this.rtcConfiguration = rtcConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private SSLContext sslContext;
        private HostnameVerifier hostnameVerifier;
        private PeerConnection.RTCConfiguration rtcConfiguration;

        Builder() {
        }

        public Builder setSSLContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
            this.rtcConfiguration = rtcConfiguration;
            return this;
        }

        public ConferenceClientConfiguration build() {
            ConferenceClientConfiguration configuration = new ConferenceClientConfiguration(rtcConfiguration);
            configuration.sslContext = sslContext;
            configuration.hostnameVerifier = hostnameVerifier;
            return configuration;
        }
    }
}
