/*
 * Hold-to-record voice button handler. A down event starts the recorder if audio permission is
 * granted and arms a 60 s timeout. Move events report whether the finger is in the cancel zone,
 * and any other action stops, discarding the take when it ends in that zone. Recorder callbacks
 * queue each audio chunk as an encode job for audioFile and post the volume to a main-thread
 * Handler. stopRecording hands the file and its rounded length in seconds to SendAudioCallback,
 * unless the take was cancelled or shorter than 1 s.
 */
package weldabex.com.quokka.common.widgets;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLAudioEncodeJob;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.module.stream.show.audio.TLAudioRecorder;

public class AudioOnTouchListener implements View.OnTouchListener, TLAudioRecorder.OnAudioRecordListener {

    private static final String tag = "AudioOnTouchListener";
    /**
     * Message what code for volume updates sent from onAudioData to the handler.
     */
    private static final int msgVolume = 35;
    /**
     * Recording limits in milliseconds: 60 s maximum and 1 s minimum before a take is delivered.
     */
    private static final int maxRecordMillis = 60 * 1000;
    private static final int minRecordMillis = 1 * 1000;
    public static final int stateNone = 100;
    public static final int stateRecording = 1;
    public static final int stateCancelPending = 2;
    public static final int stateCancelled = 3;
    public static final int stateFinished = 4;

    private long startTime;
    private float startY;
    private File audioFile;
    /**delete after stop*/
    private ArrayList<File> tempFiles;
    private int recordMode = 4;
    private int recordChannel = 1;
    private SendAudioCallback callback;
    /**
     * Set to 100 dp in pixels in the constructor and used as the upward-swipe cancel distance.
     */
    private int cancelOffsetPx = 0;
    private TLAudioRecorder recorder;
    private Handler handler;
    /**
     * Guards stopRecording so only the first stop after a successful start delivers or deletes a
     * file.
     */
    private boolean isRecording = false;
    private Runnable timeoutTask;


    public AudioOnTouchListener(@NonNull View view) {
        cancelOffsetPx = PixelsUtils.dpToPx(view.getContext(),100.0f);
        tempFiles = new ArrayList<>();
        recorder = new TLAudioRecorder();
        recorder.setListener(this);
        // Volume updates go through a main-looper Handler, so onVolumeChanged runs on the main
        // thread whatever thread calls onAudioData.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msgVolume:
                        if (msg.obj instanceof Double) {
                            notifyVolume((double) msg.obj);
                        }
                        break;
                }
            }
        };
        // Fires after maxRecordMillis and stops the take as a normal, non-cancelled recording.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                stopRecording(false);
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // startY is stored before starting, so the cancel check has an origin even if permission
        // is missing. The timeout is removed before re-posting so only one is pending.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getRawY();
            if (startRecording(v, event)) {
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, maxRecordMillis);
                notifyState(stateRecording);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Sent on every move: stateCancelled while in the cancel zone, stateCancelPending
            // otherwise.
            if (isCancelGesture(v, event, startY)) {
                notifyState(stateCancelled);
            } else {
                notifyState(stateCancelPending);
            }
        } else {
            // Every other action, such as up or cancel, ends the take; where the finger ends
            // decides whether it is discarded.
            stopRecording(isCancelGesture(v,event,startY));
            return true;
        }

        // Second check on the elapsed time since the last successful start, in case an event
        // arrives after the limit.
        if (System.currentTimeMillis() - startTime > maxRecordMillis) {
            stopRecording(false);
        }
        return true;
    }

    /**
     * Cancel zone: the finger has moved up more than cancelOffsetPx, or X (in the view's own
     * coordinates) is at or past the view's left or right edge. Example: 100 dp at density 3 is
     * 300 px.
     */
    private boolean isCancelGesture(View v, MotionEvent event, float beginYRaw) {
        return beginYRaw - event.getRawY() > cancelOffsetPx || event.getX() <= 0 || event.getX() >= v.getWidth();
    }


    public boolean startRecording(View v, MotionEvent event) {
        // A fresh timestamped .aac file is chosen on every down, even when permission is missing.
        audioFile = TLFileUtils.getExternalFile("weldabex/quokka", "Audio" + System.currentTimeMillis() + ".aac");
        Log.d(tag, "onStartTouch: File:[" + audioFile + "]");
        if (!PermissionUtil.isPermissionGranted(v.getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (v.getContext() instanceof Activity) {
                // Request code 1; the touch that lacked permission does not record and returns
                // false.
                ActivityCompat.requestPermissions((Activity) v.getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                T.showToast(v.getContext(), R.string.no_permission);
            }
            return false;
        }
        isRecording = true;
        // Encoder state is reset before the recorder starts so the new file gets a fresh encode
        // run.
        TLAudioEncodeJob.reset();
        startTime = System.currentTimeMillis();
        recorder.startRecording(recordMode, recordChannel);
        return true;
    }

    /**
     * Cancels the timeout, stops the recorder and reports stateFinished before the isRecording
     * guard. A repeated stop therefore only repeats those steps and delivers nothing.
     */
    public void stopRecording(boolean isCancel) {
        handler.removeCallbacks(timeoutTask);
        recorder.stopRecording();
        notifyState(stateFinished);
        long duration = System.currentTimeMillis() - startTime;

        if (!isRecording) return;
        isRecording = false;


        File file = this.audioFile;
        Log.d(tag, "onEndTouch: File:[" + file + "]");
        if (isCancel) {
            deleteTempFile(file);
            return;
        }
        // Example: 800 ms shows a toast and deletes the file; 1499 ms rounds to 1 s and 1500 ms to
        // 2 s below.
        if (duration < minRecordMillis) {
            T.showToast(QuokkaApp.initOnMainProcess(), R.string.im_audio_length_too_short);
            deleteTempFile(file);
            return;
        }
        // A missing file is only logged and no callback is made.
        if (file == null || !file.exists()) {
            TLLogger.log(tag, "onEndTouch: im_audio_file_not_exist,  os version:" + Build.VERSION.SDK_INT, 5);
            return;
        }
        TLLogger.debug(tag, "onEndTouch() completed: file:[" + file + "]");
        int second = Math.round(duration / 1000.0f);
        if (callback != null) {
            callback.onAudioReady(file, second);
        }
    }

    @Override
    public void onRecordStarted() {
        TLLogger.debug(tag, "onRecordStart");
    }

    @Override
    public void onAudioData(byte[] shorts, int samplingRate, int samplingSize, int sampleChannelConfig, double volume) {
        TLLogger.debug(tag, "onRecording");
        // Each chunk is queued as a TLAudioEncodeJob that writes to the current audioFile; the
        // volume is forwarded to the handler.
        TLJobManager.addJob(TLAudioEncodeJob.create(shorts, false, samplingSize, sampleChannelConfig, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0, audioFile, true));
        handler.sendMessage(handler.obtainMessage(msgVolume, volume));
    }

    @Override
    public void onRecordError(Exception e) {
        // Queues one last job for audioFile with no data and the opposite flag.
        // deleteTempFile(null) only retries earlier failed deletions.
        TLJobManager.addJob(TLAudioEncodeJob.create(null, true, -1, -1, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0, audioFile, true));
        TLLogger.debug(tag, "onRecordFinishWithError:  " + (e == null ? "" : e.toString()));
        deleteTempFile(null);
    }

    /**
     * Files whose deletion fails stay in tempFiles and are retried on every later call; deleted
     * ones are removed from the list.
     */
    private void deleteTempFile(File file) {
        TLLogger.debug(tag, "deleteFile() called with: file = [" + file + "]");
        if (file != null) {
            tempFiles.add(file);
        }
        for (Iterator<File> iterator = tempFiles.iterator(); iterator.hasNext(); ) {
            File f = iterator.next();
            if (TLFileUtils.deleteRecursively(f)) {
                iterator.remove();
            }
        }
    }

    public void setSendAudioCallback(SendAudioCallback callback) {
        this.callback = callback;
    }

    private void notifyState(@RecordingState int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    private void notifyVolume(double v) {
        if (callback != null) {
            callback.onVolumeChanged(v);
        }
    }

    /**
     * Receiver for recording progress: state changes, volume updates and the finished file with
     * its length in whole seconds.
     */
    public interface SendAudioCallback {
        void onVolumeChanged(double volume);

        void onStateChanged(@RecordingState int state);

        void onAudioReady(File file, int second);
    }

    /**
     * Source-retained, so it only lets lint check that state arguments are one of the listed
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({stateNone, stateRecording, stateCancelPending, stateCancelled, stateFinished})
    public @interface RecordingState {
    }
}
