// Stand-in for owt.conference.RemoteMixedStream (Open WebRTC Toolkit; no registry serves it): the stream the
// conference server mixes for a view.
package owt.conference;

public final class RemoteMixedStream extends RemoteStream {
    public final String view;

    RemoteMixedStream(String id, String view, PublicationSettings publicationSettings,
            SubscriptionCapabilities subscriptionCapability) {
        super(id, "mixer", publicationSettings, subscriptionCapability, null);
        this.view = view;
    }
}
