/*
 * Plays decoded PCM entities through an Android AudioTrack on a dedicated thread. Entities arrive
 * through write, which queues them only while playing and a track exists, and starts the track
 * each time. The player thread takes each entity, scales it by the set volume and the current
 * music-stream level via the native AmplifyPCMData, adds the result to TLAudioMixUtil.pendingPcm
 * and writes it to the track. The thread also steers FfmpegData, mirroring paused into it and
 * choosing its sleepMs from the queue depth. start6 must run before write accepts anything. stop
 * or an end entity ends the thread, which then releases the track.
 */
package weldabex.com.quokka.module.stream.live.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.show.audio.TLAudioMixUtil;

public class TLAudioTrack extends TLMediaPlayer {
    /**
     * Sample rate and channel layout match the 44100 Hz, one-channel settings that TLMP3Decode
     * passes to FfmpegAudio.Open.
     */
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int frameSize = 4;
    private int channelCount = 1;
    AudioTrack audioTrack;
    float volume = 1.f;
    /**
     * playing keeps the player loop alive. paused makes the loop idle in 1 ms sleeps without
     * draining the queue.
     */
    boolean playing = false;
    boolean paused = false;

    private Runnable playerRunnable = new Runnable() {
        @Override
        public void run() {
            while (playing) {
                // If no track could be created, the thread ends at once and returns before the
                // release at the bottom.
                if (audioTrack == null) {
                    playing = false;
                    return;
                }
                // Copying the flag stops the decode loop while playback is paused, so no more data
                // is produced.
                FfmpegData.paused = paused;
                if (paused) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                TLLogger.debug("jzq","AudioTrack Size："+pendingEntities.size());
                // Backpressure: above 500 queued entities, the decoder sleeps 30 ms per pass,
                // otherwise 10 ms.
                if (pendingEntities.size() > 500) {
                    FfmpegData.sleepMs = 30;
                }else{
                    FfmpegData.sleepMs = 10;
                }
                // The size check keeps take from blocking in the usual case. If stop clears the
                // queue in between, take waits until an entity arrives or start6 interrupts the
                // thread.
                if (pendingEntities.size() > 0) {
                    TLMP3DecodeEntity entity = null;
                    try {
                        entity = pendingEntities.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A null entity (from an interrupted take) or an end marker finishes playback.
                    // Since playing is now false, continue exits the loop and the track is
                    // released.
                    if (entity == null || entity.isEnd()) {
                        paused = true;
                        playing = false;
                        playerCallback.onCompletion2();
                        TLLogger.debug("TLAudioTrack", "mPlayerCallback onCompletion");
                        continue;
                    }

                    byte[] bytesData = entity.getData();
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // Gain is volume times current over max stream volume. For example, volume 1
                    // with the stream at 7 of 15 gives about 0.467.
                    byte[] resultData = TLChatServerBinder.AmplifyPCMData(bytesData, bytesData.length, volume * currentVolume/maxVolume);
                    TLLogger.debug("VOL", "BGM:" + volume + "  audioTrack time-->" + audioTrack.getPlaybackHeadPosition()/audioTrack.getSampleRate());
                    // The same amplified buffer is handed to the mixer and played.
                    TLAudioMixUtil.pendingPcm.add(resultData);
                    audioTrack.write(resultData, 0, resultData.length);
                }

            }
            audioTrack.release();
            audioTrack = null;
        }
    }
            ;

    BlockingQueue<TLMP3DecodeEntity> pendingEntities = new LinkedBlockingQueue<>();
    /**
     * Looked up once per instance from the application context. maxVolume is captured at
     * construction, so the gain uses that snapshot.
     */
    AudioManager audioManager = (AudioManager) QuokkaApp.initOnMainProcess().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    private Thread playerThread;

    /**
     * Uses the minimum buffer size in streaming mode. A non-positive size (an error result) leaves
     * audioTrack as it was, possibly null.
     */
    private void createAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        TLLogger.debug("AudioTrack bufferSize", bufferSize + " ");
        if (bufferSize <= 0) {
            return;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
                bufferSize, AudioTrack.MODE_STREAM);
    }

    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Only the factor is stored. The player loop multiplies it by the music-stream ratio for each
     * buffer.
     */
    @Override
    public void setVolume(float vol) {
        int mVoice = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int maxVoice = maxVolume;
        this.volume =  vol * 1f * 1f;
    }

    /**
     * Drops queued entities and pauses the loop. The thread and track stay alive.
     */
    @Override
    public void flush() {
        pendingEntities.clear();
        paused = true;
    }

    /**
     * When not playing, everything queued is discarded along with this entity. With no track, the
     * entity is dropped.
     */
    @Override
    public void write(TLMP3DecodeEntity entity) {
        if (!playing) {
            pendingEntities.clear();
            return;
        }
        if (audioTrack != null) {
            try {
                // play() is called on every write. If it throws, the track is rebuilt with the
                // minimum buffer and started again.
                audioTrack.play();
            }catch (Exception e) {
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack = null;
                }
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                if (bufferSize <= 0) {
                    return;
                }
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
                        bufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
            }
        }else {
            return;
        }
        pendingEntities.add(entity);
    }

    /**
     * The old thread is joined before the new track is created. The old thread nulls audioTrack as
     * it exits, so without the wait it could null the track made below.
     */
    @Override
    public void start6(TLTaskGift gift) {
        Thread previous = playerThread;
        if (previous != null) {
            playing = false;
            // the old thread may be waiting in pendingEntities.take(); an interrupted take ends it
            previous.interrupt();
            try {
                previous.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playing = true;
        paused = false;
        createAudioTrack();
        if (playerCallback != null) {
            playerCallback.onStart();
        }
        // The instance hash code in the thread name tells apart threads from different players.
        playerThread = new Thread(playerRunnable,"TLAudioTrack"+hashCode());
        playerThread.start();
    }

    @Override
    public void pause() {

        paused = true;

    }

    /**
     * The player thread exits at its next loop check and releases the track. Queued audio is
     * dropped.
     */
    @Override
    public void stop() {
        paused = true;
        playing = false;
        pendingEntities.clear();
    }
}
