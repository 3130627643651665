// Part of the stand-in for the Open WebRTC Toolkit conference (no registry serves it): the conference server,
// in this process. A token from createToken names a room (an empty name is the room "default"); every room
// has the mixed stream of the view "common". A client that joins learns the participants and streams the
// room has; a stream it publishes is announced to the other clients (onStreamAdded), then mixed into the
// view "common" (onUpdated), as the server does; updateStream() announces a change made through the
// server's REST API. Unpublishing or leaving ends the streams for the others. Media flows nowhere.
package owt.conference;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import owt.base.ActionCallback;
import owt.base.AudioCodecParameters;
import owt.base.LocalStream;
import owt.base.MediaCodecs;
import owt.base.OwtError;
import owt.base.VideoCodecParameters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StandInRooms {

    private static final String MIXED_VIEW = "common";

    /** A stream in a room, and the copy each other client holds of it. */
    private static final class Published {
        final String id;
        final ConferenceClient owner;
        final String ownerId;
        final boolean video;
        final boolean audio;
        final PublicationSettings settings;
        final Map<String, String> attributes;
        final String view;
        final Map<ConferenceClient, RemoteStream> copies = new LinkedHashMap<>();
        final Set<ConferenceClient> subscribers = new HashSet<>();
        Publication publication;

        Published(String id, ConferenceClient owner, String ownerId, boolean video, boolean audio,
                PublicationSettings settings, Map<String, String> attributes, String view) {
            this.id = id;
            this.owner = owner;
            this.ownerId = ownerId;
            this.video = video;
            this.audio = audio;
            this.settings = settings;
            this.attributes = attributes;
            this.view = view;
        }

        RemoteStream copyFor(ConferenceClient client) {
            RemoteStream copy = copies.get(client);
            if (copy == null) {
                SubscriptionCapabilities capabilities = new SubscriptionCapabilities(audio, video);
                copy = view != null ? new RemoteMixedStream(id, view, settings, capabilities)
                        : new RemoteStream(id, ownerId, settings, capabilities, attributes);
                copies.put(client, copy);
            }
            return copy;
        }
    }

    private static final class Room {
        final String id;
        final Map<ConferenceClient, Participant> members = new LinkedHashMap<>();
        final List<Published> streams = new ArrayList<>();

        Room(String id) {
            this.id = id;
            // The mixed view's format is fixed here at VP8 and Opus, 640x480 and 24 frames per
            // second, whereas the toolkit's server takes each view's codec, resolution and frame
            // rate from the room's configuration.
            PublicationSettings mixed = new PublicationSettings(
                    new PublicationSettings.AudioPublicationSettings(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS)),
                    new PublicationSettings.VideoPublicationSettings(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8),
                            640, 480, 24, 0, 100));
            streams.add(new Published(id + "-" + MIXED_VIEW, null, "mixer", true, true, mixed, null, MIXED_VIEW));
        }
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<ConferenceClient, Room> roomOf = new HashMap<>();

    private StandInRooms() {
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The token the server's createToken gives for this room, user and role. */
    public static String createToken(String room, String user, String role) {
        try {
            JSONObject token = new JSONObject();
            token.put("room", room == null ? "" : room);
            token.put("user", user == null ? "" : user);
            token.put("role", role == null ? "" : role);
            token.put("tokenId", newId());
            return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static ConferenceInfo join(ConferenceClient client, String token) {
        JSONObject claims;
        try {
            // Any token that decodes to a JSON object is accepted here and only its room, user and
            // role are read; the toolkit's server checks the token's signature and rejects tokens
            // it did not issue.
            claims = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException | NullPointerException e) {
            return null;
        }
        String roomId = claims.optString("room");
        if (roomId.isEmpty()) {
            roomId = "default";
        }
        Participant self = new Participant(newId(), claims.optString("role"), claims.optString("user"));
        List<ConferenceClient> others;
        ConferenceInfo info;
        synchronized (StandInRooms.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                room = new Room(roomId);
                rooms.put(roomId, room);
            }
            others = new ArrayList<>(room.members.keySet());
            room.members.put(client, self);
            roomOf.put(client, room);
            List<RemoteStream> streams = new ArrayList<>();
            for (Published published : room.streams) {
                streams.add(published.copyFor(client));
            }
            info = new ConferenceInfo(room.id, self, new ArrayList<>(room.members.values()), streams);
        }
        for (ConferenceClient other : others) {
            other.onParticipantJoined(self);
        }
        return info;
    }

    static void publish(ConferenceClient client, LocalStream stream, PublishOptions options,
            ActionCallback<Publication> callback) {
        VideoCodecParameters codec = new VideoCodecParameters(MediaCodecs.VideoCodec.VP8);
        int bitrate = 0;
        if (options != null && !options.videoEncodingParameters.isEmpty()) {
            codec = options.videoEncodingParameters.get(0).codec;
            bitrate = owt.base.VideoEncodingParameters.maxBitrate;
        }
        PublicationSettings settings = new PublicationSettings(
                stream.hasAudio() ? new PublicationSettings.AudioPublicationSettings(
                        new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS)) : null,
                stream.hasVideo() ? new PublicationSettings.VideoPublicationSettings(codec, stream.resolutionWidth,
                        stream.resolutionHeight, stream.frameRate, bitrate, 100) : null);
        Map<ConferenceClient, RemoteStream> announced = new LinkedHashMap<>();
        Published published;
        synchronized (StandInRooms.class) {
            Room room = roomOf.get(client);
            if (room == null) {
                published = null;
            } else {
                published = new Published(newId(), client, room.members.get(client).id, stream.hasVideo(),
                        stream.hasAudio(), settings, stream.getAttributes(), null);
                published.publication = new Publication(published.id, client);
                room.streams.add(published);
                for (ConferenceClient other : room.members.keySet()) {
                    if (other != client) {
                        announced.put(other, published.copyFor(other));
                    }
                }
            }
        }
        if (published == null) {
            callback.onFailure(new OwtError("Wrong room status."));
            return;
        }
        for (Map.Entry<ConferenceClient, RemoteStream> entry : announced.entrySet()) {
            entry.getKey().onStreamAdded(entry.getValue());
        }
        // the server mixes a new stream into the view "common", which updates its info
        for (RemoteStream copy : announced.values()) {
            copy.onUpdated();
        }
        callback.onSuccess(published.publication);
    }

    static void unpublish(ConferenceClient client, String publicationId) {
        Published published = null;
        synchronized (StandInRooms.class) {
            Room room = roomOf.get(client);
            if (room != null) {
                for (Published candidate : room.streams) {
                    if (candidate.id.equals(publicationId) && candidate.owner == client) {
                        published = candidate;
                    }
                }
                room.streams.remove(published);
            }
        }
        if (published != null) {
            end(published);
        }
    }

    private static void end(Published published) {
        List<RemoteStream> copies;
        synchronized (StandInRooms.class) {
            copies = new ArrayList<>(published.copies.values());
        }
        for (RemoteStream copy : copies) {
            copy.onEnded();
        }
        if (published.publication != null) {
            published.publication.onEnded();
        }
    }

    static OwtError subscribe(ConferenceClient client, RemoteStream stream, SubscribeOptions options) {
        synchronized (StandInRooms.class) {
            Room room = roomOf.get(client);
            Published published = null;
            if (room != null) {
                for (Published candidate : room.streams) {
                    if (candidate.id.equals(stream.id())) {
                        published = candidate;
                    }
                }
            }
            if (published == null) {
                return new OwtError("Stream not found.");
            }
            if (!published.subscribers.add(client)) {
                return new OwtError("Remote stream has been subscribed.");
            }
            stream.setMedia(published.video && (options == null || options.videoOption != null),
                    published.audio && (options == null || options.audioOption != null));
            return null;
        }
    }

    static void unsubscribe(ConferenceClient client, RemoteStream stream) {
        synchronized (StandInRooms.class) {
            Room room = roomOf.get(client);
            if (room != null) {
                for (Published published : room.streams) {
                    if (published.id.equals(stream.id())) {
                        published.subscribers.remove(client);
                    }
                }
            }
            stream.setMedia(false, false);
        }
    }

    static void leave(ConferenceClient client) {
        List<Published> own = new ArrayList<>();
        synchronized (StandInRooms.class) {
            Room room = roomOf.remove(client);
            if (room == null) {
                return;
            }
            room.members.remove(client);
            for (Published published : new ArrayList<>(room.streams)) {
                published.copies.remove(client);
                published.subscribers.remove(client);
                if (published.owner == client) {
                    room.streams.remove(published);
                    own.add(published);
                }
            }
            if (room.members.isEmpty()) {
                rooms.remove(room.id);
            }
        }
        for (Published published : own) {
            end(published);
        }
    }

    /** A change to a stream's info made through the server's REST API: its copies are updated. */
    public static boolean updateStream(String roomId, String streamId) {
        List<RemoteStream> copies = new ArrayList<>();
        synchronized (StandInRooms.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return false;
            }
            for (Published published : room.streams) {
                if (published.id.equals(streamId)) {
                    copies.addAll(published.copies.values());
                }
            }
        }
        for (RemoteStream copy : copies) {
            copy.onUpdated();
        }
        return !copies.isEmpty();
    }

    /** A stats report with one silent audio object of the given type. */
    static RTCStatsReport audioStats(String type, String id) {
        long now = System.currentTimeMillis() * 1000;
        Map<String, Object> members = new HashMap<>();
        members.put("kind", "audio");
        members.put("audioLevel", 0.0);
        Map<String, RTCStats> stats = new HashMap<>();
        stats.put(id, new RTCStats(now, type, id, members));
        return new RTCStatsReport(now, stats);
    }
}
