// Stand-in for owt.conference.RemoteStream (Open WebRTC Toolkit; no registry serves it): a stream another
// client published in the conference, as this client sees it. It has media (hasVideo()/hasAudio()) once
// subscribed.
package owt.conference;

import java.util.Map;

public class RemoteStream extends owt.base.RemoteStream {
    public final SubscriptionCapabilities subscriptionCapability;
    public final PublicationSettings publicationSettings;

    RemoteStream(String id, String origin, PublicationSettings publicationSettings,
            SubscriptionCapabilities subscriptionCapability, Map<String, String> attributes) {
        super(id, origin);
        this.publicationSettings = publicationSettings;
        this.subscriptionCapability = subscriptionCapability;
        setAttributes(attributes);
    }

    void setMedia(boolean video, boolean audio) {
        hasVideoTrack = video;
        hasAudioTrack = audio;
        if (!video) {
            sinks.clear();
        }
    }

    void onEnded() {
        setMedia(false, false);
        triggerEndedEvent();
    }

    void onUpdated() {
        triggerUpdatedEvent();
    }
}
