/*
 * Plays a one-shot frame animation on the main thread by reposting a single Runnable. play()
 * resets frameIndex and sets playing; each run of nextFrame shows one frame and reposts itself
 * after gapTime. When the index passes the last frame, it clears playing and reports the end.
 * Resource ids, when set, take precedence over the file list. File frames are decoded on each
 * step, and the previous bitmap is recycled once the new one is shown.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a frame animation once: either image files (rootPath + each name of the resource path
 * list) or drawable resources, one frame every gap time. The listener hears the first frame and
 * the end.
 */
public class FrameAnimation extends AppCompatImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String rootPath = "";
    private List<String> bitmapPaths = new ArrayList<>();
    private int[] bitmapResourceIds;
    private int gapTime = 40;
    private int frameIndex;
    private boolean playing;
    private Bitmap shownBitmap;
    private OnFrameFinishedListener listener;

    /**
     * With 3 frames and a gap of 40 ms, frames 0, 1 and 2 show at about 0, 40 and 80 ms, and
     * onFrameFinished fires at about 120 ms. The playing check lets stop() end a chain whose next
     * run is already queued.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (frameIndex >= getFrameCount()) {
                playing = false;
                if (listener != null) {
                    listener.onFrameFinished();
                }
                return;
            }
            showFrame(frameIndex++);
            handler.postDelayed(this, gapTime);
        }
    };

    public FrameAnimation(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath == null ? "" : rootPath;
    }

    /** The frame files, relative to the root path, in play order. */
    public void setmBitmapResourcePath(List<String> paths) {
        // Clearing the ids makes the new paths take effect, since any non-null id array wins in
        // getFrameCount and showFrame.
        bitmapPaths = paths == null ? new ArrayList<String>() : paths;
        bitmapResourceIds = null;
    }

    public void setBitmapResoursID(int[] ids) {
        bitmapResourceIds = ids;
    }

    public void setGapTime(int gapTime) {
        // Clamped to at least 1 ms, so 0 or a negative gap still waits between frames.
        this.gapTime = Math.max(1, gapTime);
    }

    public void setOnFrameFinisedListener(OnFrameFinishedListener listener) {
        this.listener = listener;
    }

    private int getFrameCount() {
        return bitmapResourceIds != null ? bitmapResourceIds.length : bitmapPaths.size();
    }

    private void showFrame(int index) {
        if (bitmapResourceIds != null) {
            setImageResource(bitmapResourceIds[index]);
            return;
        }
        File file = new File(rootPath, bitmapPaths.get(index));
        // decodeFile returns null for a missing or undecodable file, and setImageBitmap(null) then
        // shows nothing for that frame.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        setImageBitmap(bitmap);
        // The old bitmap is recycled only after the new one is set, so the view never draws a
        // recycled bitmap.
        if (shownBitmap != null && shownBitmap != bitmap) {
            shownBitmap.recycle();
        }
        shownBitmap = bitmap;
    }

    /** Plays from the first frame; a running play starts over. */
    public void play() {
        // Removing the pending run first keeps a restart from leaving two chains posting frames at
        // once.
        handler.removeCallbacks(nextFrame);
        frameIndex = 0;
        playing = true;
        if (listener != null) {
            listener.onFrameStart();
        }
        handler.post(nextFrame);
    }

    /**
     * Keeps frameIndex and the shown frame, and does not call onFrameFinished.
     */
    public void stop() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    public interface OnFrameFinishedListener {
        void onFrameStart();

        void onFrameFinished();
    }
}
