/*
 * Captures microphone PCM on its own thread and hands each chunk to a listener with a decibel
 * estimate. startRecording sets both flags and starts a thread that opens an AudioRecord with an
 * echo canceler and then loops: read, amplify by volume, mix or drop one chunk from
 * TLAudioMixUtil.pendingPcm, report. stopRecording only clears recordSwitch; the loop exits on its
 * next check, and the finally block releases the canceler, clears isRecording and calls
 * onRecordError. Problems are also posted on EventBus as TLNoAudioEvent.
 */
package weldabex.com.quokka.module.stream.show.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import com.weldabex.common.util.TLAudioUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.FfmpegAudio;
import com.weldabex.natives.TLChatServerBinder;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.exception.TLCommonException;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.codec.TLAudioCodec;
import weldabex.com.quokka.module.stream.live.player.FfmpegData;

public class TLAudioRecorder {

    private final String tag = "TLAudioRecorder";

    /**
     * When true, the constructor opens a timestamped file and each raw chunk is appended to it
     * before amplification.
     */
    boolean saveToFile = false;

    private File outputFile;

    private FileOutputStream outputStream;

    /**
     * Read on every pass, so setVolume applies from the next chunk.
     */
    float volume = 1f;

    /**
     * Stores the value given to startRecording; TLAudioCodec converts it before AudioRecord sees
     * it, and the listener gets it unchanged.
     */
    int sampleRate = 4;

    int channelConfig = 1;

    OnAudioRecordListener listener;

    volatile boolean recordSwitch = false;

    /**
     * Stays true until the recording thread's finally block, so a start right after a stop is
     * refused and only logged until then.
     */
    volatile boolean isRecording = false;

    /**
     * When set, the loop replaces the AudioRecord and its buffer before the next read.
     */
    volatile boolean needRestart = false;

    private AcousticEchoCanceler echoCanceler;

    /**
     * Set on the recording thread and read by newBuffer, so each buffer has the last computed
     * minimum size.
     */
    int bufferSize;

    private boolean initialized;

    public TLAudioRecorder() {

        if (saveToFile) {
            outputFile = TLFileUtils
                    .getExternalFile("Recode", System.currentTimeMillis() + ".aac");
            try {
                outputStream = new FileOutputStream(outputFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only called when saveToFile is on, which is also what opened outputStream; each chunk is
     * flushed at once.
     */
    private void writeToFile(byte[] bytes) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setVolume(float volume) {
        TLLogger.debug("multiple ", volume + "");
        this.volume = volume;
    }

    public void setListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    /**
     * 结束录制
     */
    public void stopRecording() {
        // The loop releases the AudioRecord and exits when it next checks this flag.
        recordSwitch = false;
    }

    public void startRecording(int sampleRate, int channelConfig) {

        if (!this.isRecording && !recordSwitch) {
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            final int sampleRateType = TLAudioCodec.getSampleRate(sampleRate);
            final int channelConfigType = TLAudioCodec.getChannelConfig(channelConfig);
            recordSwitch = true;
            this.isRecording = true;
            // The thread is named with tag plus this recorder's hashCode.
            Thread recordThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    AudioRecord audioRecord = null;
                    Exception recordException = null;

                    try {

                        TLLogger.debug(tag, "record start!");

                        // Called on the recording thread, before the AudioRecord exists.
                        if (listener != null) {
                            listener.onRecordStarted();
                        }

                        bufferSize = AudioRecord.getMinBufferSize(sampleRateType, channelConfigType, AudioFormat.ENCODING_PCM_16BIT);
                        TLLogger.debug("getMinBufferSize", bufferSize + "");
                        // Error results are only logged; the same value is still used below.
                        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
                            TLLogger.debug(tag, "record 初始化错误");
                        }

                        audioRecord = createAudioRecord(bufferSize);
                        FfmpegData.chunkSize = bufferSize;

                        byte[] audioBuffer = newBuffer();

                        while (true) {

                            // Checked before each read, so a stop takes effect within one chunk.
                            if (!recordSwitch) {
                                audioRecord.release();
                                break;
                            }

                            // 需要重启时，先释放之前的再重新创建
                            if (needRestart) {
                                audioRecord.release();
                                audioRecord = createAudioRecord(bufferSize);
                                audioBuffer = newBuffer();
                                needRestart = false;
                            }

                            int readSize = audioRecord.read(audioBuffer, 0, audioBuffer.length);

                            // An invalid operation is treated here as missing permission. The current
                            // buffer is still processed, and the loop exits on the next pass.
                            if (AudioRecord.ERROR_INVALID_OPERATION == readSize) {
                                TLLogger.debug("audio permission", "No Permission");
                                EventBus.getDefault().post(new TLNoAudioEvent("getAudio", TLNoAudioEvent.TYPE_NO_PERMISSION, "No Permission"));
                                stopRecording();
                            }

                            if (saveToFile) {
                                writeToFile(audioBuffer);
                            }

                            long sum = 0;
                            // Squares of the signed bytes are summed, divided by readSize and put
                            // through 10·log10: every byte 10 with readSize equal to the length
                            // gives 100, so 20 dB; silence gives negative infinity.
                            for (int i = 0; i < audioBuffer.length; i++) {
                                sum += audioBuffer[i] * audioBuffer[i];
                            }

                            double amplitude = sum / (double) readSize;
                            double decibel = Math.log10(amplitude);
                            decibel = 10 * decibel;

                            // The returned array replaces audioBuffer, so the next read fills it.
                            audioBuffer = TLChatServerBinder.AmplifyPCMData(audioBuffer, audioBuffer.length, volume);
                            byte[] byteResult = audioBuffer;

                            // One queued chunk is consumed per read while any wait: mixed in when
                            // a headset is plugged in, discarded otherwise.
                            if (TLAudioMixUtil.pendingPcm.size() > 0) {
                                if (TLAudioUtil.isHeadsetPlugged(QuokkaApp.initOnMainProcess())) {
                                    byte[] takePcm = TLAudioMixUtil.pendingPcm.take();
                                    byteResult = FfmpegAudio.Mix(audioBuffer, takePcm);
                                } else {
                                    TLAudioMixUtil.pendingPcm.take();
                                }
                            }

                            // The last argument carries the decibel estimate, not the volume
                            // field.
                            if (listener != null) {
                                if (readSize < 0) {
                                    listener.onAudioData(byteResult, readSize, TLAudioRecorder.this.sampleRate, TLAudioRecorder.this.channelConfig, decibel);
                                } else {
                                    listener.onAudioData(byteResult, readSize, TLAudioRecorder.this.sampleRate, TLAudioRecorder.this.channelConfig, decibel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The exception is kept so the finally block can pass it to onRecordError.
                        TLAudioMixUtil.pendingPcm.clear();
                        if (audioRecord != null) {
                            audioRecord.release();
                        }
                        TLLogger.debug(tag, "recording exception: " + e.toString());
                        CrashReport.postCatchedException(new TLCommonException("recording exception  ", e));
                        EventBus.getDefault().post(new TLNoAudioEvent("getAudio", TLNoAudioEvent.TYPE_STOPPED, e.toString()));
                        recordException = e;
                        stopRecording();
                    } finally {
                        // Runs on every exit, so a failure posts two TYPE_STOPPED events, and
                        // onRecordError receives null after a normal stop.
                        releaseEchoCanceler();
                        isRecording = false;
                        stopRecording();
                        if (listener != null) {
                            EventBus.getDefault().post(new TLNoAudioEvent("getAudio", TLNoAudioEvent.TYPE_STOPPED, "recordSwitcer：" + recordSwitch + " isRecording：" + isRecording));
                            listener.onRecordError(recordException);
                        }
                    }
                }
            }, tag + hashCode());

            recordThread.start();
        } else {
            TLLogger
                    .debug(tag,
                            "已经在录音了 isRecording：" + isRecording + " recordSwitcer：" + recordSwitch);
        }
    }

    private AudioRecord createAudioRecord(int bufferSize) {
        // Reads the fields at call time, so a restart uses the values from the latest
        // startRecording.
        final int sampleRateType = TLAudioCodec.getSampleRate(sampleRate);
        final int channelConfigType = TLAudioCodec.getChannelConfig(channelConfig);

        final int audioSource = MediaRecorder.AudioSource.MIC;
        final int encodingBitrate = AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateType, channelConfigType,
                                                  encodingBitrate, bufferSize);
        // The previous canceler is released first; create returns null on devices without one, and
        // capture then runs without it.
        releaseEchoCanceler();
        echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
        if (echoCanceler != null) {
            echoCanceler.setEnabled(true);
        }

        // Started here, so the caller can read at once.
        audioRecord.startRecording();
        return audioRecord;
    }

    final byte[] newBuffer() {
        return new byte[bufferSize];
    }

    private void releaseEchoCanceler() {
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
    }


    public void onConfigChanged(boolean outputEnabled, int streamType) {

    }

    /**
     * All three callbacks run on the recording thread.
     */
    public interface OnAudioRecordListener {

        void onRecordStarted();

        void onRecordError(Exception e);

        void onAudioData(byte[] data, int size, int sampleRate, int channelConfig, double volume);

    }
}
