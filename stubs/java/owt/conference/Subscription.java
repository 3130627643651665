// Stand-in for owt.conference.Subscription (Open WebRTC Toolkit; no registry serves it): a RemoteStream this
// client receives.
package owt.conference;

import org.webrtc.RTCStatsReport;

import owt.base.ActionCallback;
import owt.base.OwtError;

public final class Subscription {

    public final String id;
    private final ConferenceClient client;
    private final RemoteStream stream;
    private volatile boolean ended;

    Subscription(String id, ConferenceClient client, RemoteStream stream) {
        this.id = id;
        this.client = client;
        this.stream = stream;
    }

    /** The receiver's stats: its audio track, which the stand-in keeps silent. */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        if (ended) {
            callback.onFailure(new OwtError("Wrong state"));
            return;
        }
        callback.onSuccess(StandInRooms.audioStats("track", id));
    }

    /** Stops receiving the stream: it has no media afterwards. */
    public void stop() {
        if (ended) {
            return;
        }
        ended = true;
        StandInRooms.unsubscribe(client, stream);
    }
}
