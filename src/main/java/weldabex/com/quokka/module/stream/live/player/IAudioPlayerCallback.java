/*
 * Listener with one hook for playback start and one for completion.
 */
package weldabex.com.quokka.module.stream.live.player;

public interface IAudioPlayerCallback {
    void onStart();
    void onCompletion2();
}
