// Stand-in for owt.conference.ConferenceClient (Open WebRTC Toolkit; no registry serves it): joins a room of
// the in-process conference stand-in (StandInRooms) with a token from its createToken, publishes,
// subscribes and leaves. It connects nothing; every action calls back at once, on the caller's thread,
// as the toolkit does when the server agrees. leave() ends this client's publications for the others and
// then reports onServerDisconnected.
package owt.conference;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.OwtError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConferenceClient {

    public interface ConferenceClientObserver {
        void onStreamAdded(RemoteStream remoteStream);

        void onParticipantJoined(Participant participant);

        void onMessageReceived(String message, String from, String to);

        void onServerDisconnected();
    }

    private final ConferenceClientConfiguration configuration;
    private final List<ConferenceClientObserver> observers = new CopyOnWriteArrayList<>();
    private volatile ConferenceInfo conferenceInfo;

    public ConferenceClient(ConferenceClientConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration");
        }
        this.configuration = configuration;
    }

    public void addObserver(ConferenceClientObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer");
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ConferenceClientObserver observer) {
        observers.remove(observer);
    }

    public ConferenceInfo info() {
        return conferenceInfo;
    }

    public void join(String token, ActionCallback<ConferenceInfo> callback) {
        if (conferenceInfo != null) {
            callback.onFailure(new OwtError("Wrong room status."));
            return;
        }
        ConferenceInfo info = StandInRooms.join(this, token);
        if (info == null) {
            callback.onFailure(new OwtError("Invalid token."));
            return;
        }
        conferenceInfo = info;
        callback.onSuccess(info);
    }

    public void leave() {
        if (conferenceInfo == null) {
            return;
        }
        StandInRooms.leave(this);
        conferenceInfo = null;
        for (ConferenceClientObserver observer : observers) {
            observer.onServerDisconnected();
        }
    }

    public void publish(LocalStream localStream, PublishOptions options, ActionCallback<Publication> callback) {
        if (localStream == null) {
            throw new IllegalArgumentException("localStream");
        }
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError("Wrong room status."));
            return;
        }
        if (!localStream.hasVideo() && !localStream.hasAudio()) {
            callback.onFailure(new OwtError("Stream has no media."));
            return;
        }
        StandInRooms.publish(this, localStream, options, callback);
    }

    public void subscribe(RemoteStream remoteStream, SubscribeOptions options, ActionCallback<Subscription> callback) {
        if (remoteStream == null) {
            throw new IllegalArgumentException("remoteStream");
        }
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError("Wrong room status."));
            return;
        }
        OwtError error = StandInRooms.subscribe(this, remoteStream, options);
        if (error != null) {
            callback.onFailure(error);
            return;
        }
        callback.onSuccess(new Subscription(StandInRooms.newId(), this, remoteStream));
    }

    void onStreamAdded(RemoteStream stream) {
        for (ConferenceClientObserver observer : observers) {
            observer.onStreamAdded(stream);
        }
    }

    void onParticipantJoined(Participant participant) {
        for (ConferenceClientObserver observer : observers) {
            observer.onParticipantJoined(participant);
        }
    }
}
