/*
 * Sink that receives each decoded PCM entity, including the end marker.
 */
package weldabex.com.quokka.module.stream.live.player;

public interface TLMP3DecodeCallback {
    void onEntity(TLMP3DecodeEntity entity);
}
