package weldabex.com.quokka.common.widgets.emoji;

import java.util.List;

import weldabex.com.quokka.common.model.TLEmotion;

/**
 * Posted when the emotions of an album changed (added or deleted), with the album's new list.
 */
public class EmotionChangedEvent {

    private final String albumId;
    private final List<TLEmotion> emotions;

    public EmotionChangedEvent(String albumId, List<TLEmotion> emotions) {
        this.albumId = albumId;
        this.emotions = emotions;
    }

    public String getAlbumId() {
        return albumId;
    }

    public List<TLEmotion> getEmotions() {
        return emotions;
    }
}
