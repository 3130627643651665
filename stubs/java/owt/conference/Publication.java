// Stand-in for owt.conference.Publication (Open WebRTC Toolkit; no registry serves it): a LocalStream this
// client publishes. stop() unpublishes it: the other clients' copies end and the observers hear onEnded.
package owt.conference;

import org.webrtc.RTCStatsReport;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;
import owt.base.OwtError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Publication {

    private final String id;
    private final ConferenceClient client;
    private final List<PublicationObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean ended;

    Publication(String id, ConferenceClient client) {
        this.id = id;
        this.client = client;
    }

    public String id() {
        return id;
    }

    public void addObserver(PublicationObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(PublicationObserver observer) {
        observers.remove(observer);
    }

    /** The sender's stats: its audio source, which the stand-in keeps silent. */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        if (ended) {
            callback.onFailure(new OwtError("Publication has stopped."));
            return;
        }
        callback.onSuccess(StandInRooms.audioStats("media-source", id));
    }

    public void stop() {
        if (!ended) {
            StandInRooms.unpublish(client, id);
        }
    }

    void onEnded() {
        if (ended) {
            return;
        }
        ended = true;
        for (PublicationObserver observer : observers) {
            observer.onEnded();
        }
    }

    public interface PublicationObserver {
        void onEnded();

        void onMute(MediaConstraints.TrackKind trackKind);

        void onUnmute(MediaConstraints.TrackKind trackKind);
    }
}
