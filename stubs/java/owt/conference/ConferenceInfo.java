// Stand-in for owt.conference.ConferenceInfo (Open WebRTC Toolkit; no registry serves it): the room joined,
// the client itself, the participants and the remote streams at the time of joining.
package owt.conference;

import java.util.Collections;
import java.util.List;

public final class ConferenceInfo {
    private final String id;
    private final Participant self;
    private final List<Participant> participants;
    private final List<RemoteStream> remoteStreams;

    ConferenceInfo(String id, Participant self, List<Participant> participants, List<RemoteStream> remoteStreams) {
        this.id = id;
        this.self = self;
        this.participants = participants;
        this.remoteStreams = remoteStreams;
    }

    public String id() {
        return id;
    }

    public Participant self() {
        return self;
    }

    public List<Participant> getParticipants() {
        return Collections.unmodifiableList(participants);
    }

    public List<RemoteStream> getRemoteStreams() {
        return Collections.unmodifiableList(remoteStreams);
    }
}
