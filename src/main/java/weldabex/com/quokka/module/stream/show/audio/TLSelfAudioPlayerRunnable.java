/*
 * Playback loop for TLSelfAudioPlayer: amplifies and writes the current entity's data to the track
 * until told to stop, then releases that track under the player's lock.
 */
package weldabex.com.quokka.module.stream.show.audio;

import android.media.AudioTrack;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

class TLSelfAudioPlayerRunnable implements Runnable {

    final TLSelfAudioPlayer player;

    TLSelfAudioPlayerRunnable(TLSelfAudioPlayer mp3DecodePlayer) {
        player = mp3DecodePlayer;
    }

    @Override
    public void run() {

        // Runs until stop() clears playing, a later start() builds another track, or the current
        // entity is missing or ended. Only the track this thread started with is released.
        final AudioTrack track = player.audioTrack;
        while (player.playing && player.audioTrack == track) {

            if (track == null) {
                player.playing = false;
                return;
            }

            // Pausing polls every 1 ms instead of exiting; an interrupt is only printed.
            if (player.paused) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // 播放声音文件
            TLLogger.debug("Test", "AudioTrack Size：" + player.entityQueue.size());
            TLMP3DecodeEntity mp3DecodeEntity = player.currentEntity;
            // A null entity counts as ended, so a thread started before any playEntity call stops
            // on its first unpaused pass.
            if (mp3DecodeEntity != null && !mp3DecodeEntity.isEnd()) {
                byte[] buf = mp3DecodeEntity.getData();
                byte[] pcmbuffer = TLChatServerBinder.AmplifyPCMData(buf, buf.length, player.volume);
                track.write(pcmbuffer, 0, pcmbuffer.length);
            } else {
                // Clearing playing ends this thread, so playEntity ignores entities until start()
                // runs again.
                player.paused = true;
                player.playing = false;
                TLLogger.debug("TLAudioTrack", "mPlayerCallback onCompletion");
            }
        }
        // 停止播放
        synchronized (player) {
            // The lock is the one playEntity and start hold, so the release cannot interleave with
            // play(); the field is nulled only if no newer start replaced it.
            track.release();
            if (player.audioTrack == track) {
                player.audioTrack = null;
            }
        }
    }
}
