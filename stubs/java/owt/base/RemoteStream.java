// Stand-in for owt.base.RemoteStream (Open WebRTC Toolkit; no registry serves it): a stream another client
// published, with the observers told when it is updated or ends.
package owt.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RemoteStream extends Stream {

    private final String id;
    private final String origin;
    protected final List<StreamObserver> observers = new CopyOnWriteArrayList<>();

    protected RemoteStream(String id, String origin) {
        this.id = id;
        this.origin = origin;
    }

    @Override
    public String id() {
        return id;
    }

    /** Id of the participant that published the stream. */
    public String origin() {
        return origin;
    }

    public void addObserver(StreamObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    protected void triggerEndedEvent() {
        for (StreamObserver observer : observers) {
            observer.onEnded();
        }
    }

    protected void triggerUpdatedEvent() {
        for (StreamObserver observer : observers) {
            observer.onUpdated();
        }
    }

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }
}
