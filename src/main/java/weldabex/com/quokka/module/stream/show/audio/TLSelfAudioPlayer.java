/*
 * Plays decoded MP3 PCM through a streaming AudioTrack fed by a TLSelfAudioPlayerRunnable thread.
 * start() builds the track and launches the thread; playEntity() then sets the entity the thread
 * writes from. pause, resume, stop and clearAndPause only flip the shared volatile flags or clear
 * the queue, and the thread polls those flags. After an entity ends or stop() runs, start() must
 * be called again before playEntity has any effect.
 */
package weldabex.com.quokka.module.stream.show.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.weldabex.common.util.TLLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

/**
 * 通过 AudioTrack 播放解码后的 MP3 数据
 */
public class TLSelfAudioPlayer {

    // 音频配置
    private int sampleRate = 44100;
    private int channelConfig = 4;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 播放器
    AudioTrack audioTrack;
    // 音量
    float volume = 2.5f;
    // 运行状态
    volatile boolean playing = false;
    volatile boolean paused = false;
    // 音频数据
    TLMP3DecodeEntity currentEntity;

    /**
     * One runnable is reused by every start(); each thread it runs keeps to the AudioTrack it
     * began with.
     */
    private Runnable playerRunnable = new TLSelfAudioPlayerRunnable(this);

    // 音频队列
    BlockingQueue<TLMP3DecodeEntity> entityQueue = new LinkedBlockingQueue<>();

    private AudioManager audioManager;

    private int maxVolume;

    public TLSelfAudioPlayer() {
        audioManager = (AudioManager) QuokkaApp.initOnMainProcess().getApplicationContext()
                                          .getSystemService(Context.AUDIO_SERVICE);
        // 获取系统声音的最大值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    private void initAudioTrack() {

        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        TLLogger.debug("AudioTrack bufferSize", bufferSize + " ");
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                                    audioFormat, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void resume() {
        paused = false;
    }

    public void setVolume(float percent) {

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The volume is twice the given fraction, e.g. 0.5 gives 1.0, and the playback thread
        // applies it to each chunk.
        this.volume = percent * 2 * 1.0f;
    }

    public void clearAndPause() {
        entityQueue.clear();
        paused = true;
    }

    /**
     * Before start(), the entity is ignored and the queue cleared. Otherwise it replaces the
     * current entity. The playback thread releases its track under the same lock, so a track seen
     * while playing is not released under play().
     */
    public synchronized void playEntity(TLMP3DecodeEntity entity) {
        if (!playing) {
            entityQueue.clear();
            return;
        }
        audioTrack.play();
        this.currentEntity = entity;
    }

    public synchronized void start() {
        // A second start while playing does nothing; the track is built before the thread starts
        // so the runnable captures it.
        if (playing) return;
        playing = true;
        paused = false;
        initAudioTrack();
        new Thread(playerRunnable, "TLSelfAudioPlayer").start();
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        paused = true;
        // The thread sees playing cleared on its next pass and releases the track itself.
        playing = false;
        entityQueue.clear();
    }

}
