package weldabex.com.quokka.module.taskgift.player;

import android.view.SurfaceHolder;

import com.google.android.exoplayer1.audio.AudioCapabilitiesReceiver;

import weldabex.com.player.DemoPlayer;

/**
 * A clip player bound to a PlayerView: it gets the player's state and metadata callbacks, the
 * surface callbacks of the view and audio capability changes.
 */
public interface IPlayerHelper extends DemoPlayer.Listener, DemoPlayer.Id3MetadataListener,
        SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener {

    void restart();

    void preparePlayer();

    void resume();

    void pause();

    void stop();

    void destroy();

    void rewind();

    void reset();
}
