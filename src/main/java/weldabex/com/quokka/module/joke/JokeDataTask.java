/*
 * Batches three kinds of usage events in memory: viewed ids, video play time per id, and image
 * clicks per id. Every five seconds a Timer thread uploads them as one FunnyUploadData JSON. The
 * static add methods and collectUploadData lock the same instance monitor, so a consistent
 * snapshot is taken and the maps are cleared before JSON is built and sent outside the lock. The
 * add methods drop events until getInstance has created the singleton, and again after destroy
 * until it is recreated. Sending is posted to the main thread, and the response is only logged.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.joke.bean.FunnyUploadData;
import weldabex.com.quokka.module.joke.bean.UploadImage;
import weldabex.com.quokka.module.joke.bean.UploadVideo;

public class JokeDataTask {

    private static final String TAG = "JokeDataTask";

    private static volatile JokeDataTask instance;
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    /**
     * 定时发送：每 5 秒 flush 一次
     */
    private static final long INTERVAL_MS = 5000L;
    public static final int BATCH_SIZE = 20;

    private int batchSize = BATCH_SIZE;

    /**
     * 待上报的 seeFunnyIds（带去重，value == key）
     */
    private Map<Integer, Integer> pendingIds = new LinkedHashMap<>(BATCH_SIZE);

    /**
     * 待上报的 videoFunnyId -> 播放时长（毫秒，同一视频多次上报累加）
     */
    private Map<Integer, Integer> viewDurations = new LinkedHashMap<>(BATCH_SIZE);

    /**
     * 待上报的图片点击次数：funnyId -> clickCount（同一作品多次点击累加）
     */
    private Map<Integer, Integer> clickCounts = new LinkedHashMap<>(BATCH_SIZE);

    /**
     * Runs flush on its own background thread, first after 5 s and then every 5 s, until destroy
     * cancels it.
     */
    private Timer timer;

    /**
     * Only logs the result. The snapshot was already cleared, so nothing is re-queued when a
     * request fails.
     */
    TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String functionName, int retCode, JSONObject jsonObject) {
            TLLogger.debug(TAG, "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "], object = [" + jsonObject + "]");
        }
    };

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * without taking the lock.
     */
    public static JokeDataTask getInstance() {
        if (instance == null) {
            synchronized (JokeDataTask.class) {
                if (instance == null) {
                    instance = new JokeDataTask();
                }
            }
        }
        return instance;
    }

    private JokeDataTask() {
        timer = new Timer(TAG + System.currentTimeMillis());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                flush();
            }
        }, INTERVAL_MS, INTERVAL_MS);
    }

    /**
     * 把待上报数据打包成 FunnyUploadData 并发送
     */
    final void flush() {
        FunnyUploadData data = collectUploadData();
        // Null means nothing was pending, so an idle interval sends no request.
        if (data == null) {
            return;
        }

        String json = GsonBinder.toJson(data);
        sendUpload(json);
    }

    private synchronized FunnyUploadData collectUploadData() {
        // 收集并清空当前待上报数据
        List<Integer> seeIds = new ArrayList<>(pendingIds.values());
        pendingIds.clear();
        // The copies are HashMaps, so videos and images are uploaded in hash order, not in the
        // order they were recorded.
        Map<Integer, Integer> videoDurations = new HashMap<>(viewDurations);
        viewDurations.clear();
        Map<Integer, Integer> images = new HashMap<>(clickCounts);
        clickCounts.clear();

        Set<Map.Entry<Integer, Integer>> durations = videoDurations.entrySet();
        List<UploadVideo> videoList = null;
        if (!durations.isEmpty()) {
            videoList = new ArrayList<>(durations.size());
            for (Map.Entry<Integer, Integer> entry : durations) {
                // Milliseconds are rounded to the nearest second: 1499 becomes 1, 1500 becomes 2,
                // and 400 becomes 0.
                UploadVideo uploadVideo = new UploadVideo(entry.getKey(), (int) Math.round((double) entry.getValue() / 1000));
                videoList.add(uploadVideo);
            }
        }
        Set<Map.Entry<Integer, Integer>> imageCountList = images.entrySet();
        List<UploadImage> imageList = null;
        if (!imageCountList.isEmpty()) {
            imageList = new ArrayList<>(imageCountList.size());
            for (Map.Entry<Integer, Integer> entry : imageCountList) {
                UploadImage uploadImage = new UploadImage(entry.getKey(), entry.getValue());
                imageList.add(uploadImage);
            }
        }


        // A list with no entries stays null and is set that way on the upload object.
        if (seeIds.isEmpty() && TLListUtils.isEmpty(videoList) && TLListUtils.isEmpty(imageList)) {
            return null;
        }

        FunnyUploadData data = new FunnyUploadData();
        data.setSee(seeIds);
        data.setVideo(videoList);
        data.setImage(imageList);
        return data;
    }

    private void sendUpload(final String json) {
        if (json == null) {
            return;
        }
        // The request is always issued from the main thread, whichever thread called flush.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestManager.uploadFunnyData(json, responseHandler);
            }
        });
    }

    /* ================= 外部提供的 control 能力 ================= */

    /**
     * 增加浏览记录
     *
     * @param ids 待上报的 seeFunnyIds 列表
     */
    public static void addPendingIds(List<Integer> ids) {
        // Ids given before the instance exists are lost. Null entries are skipped, and an id
        // repeated within one interval is kept once.
        if (instance == null || TLListUtils.isEmpty(ids)) {
            return;
        }
        // Locks the same monitor as the synchronized collectUploadData, so an id is either in the
        // current snapshot or waits for the next one.
        synchronized (instance) {
            for (Integer id : ids) {
                if (id != null) {
                    instance.pendingIds.put(id, id);
                }
            }
        }
    }

    /**
     * 增加视频浏览时长（毫秒）
     *
     * @param funnyId 视频 funnyId
     * @param millis  本次播放时长（毫秒）
     */
    public static void addDuration(int funnyId, int millis) {
        if (instance == null) {
            return;
        }
        synchronized (instance) {
            Integer existed = instance.viewDurations.get(funnyId);
            // Play time adds up within an interval. For example, 3000 ms plus 2500 ms gives 5500,
            // uploaded as 6 seconds.
            int total = existed == null ? millis : existed + millis;
            instance.viewDurations.put(funnyId, total);
        }
    }

    /**
     * 记录图片的一次点击上报（累计点击次数）
     *
     * @param funnyId 作品 funnyId
     */
    public static void addClick(int funnyId) {
        if (instance == null) {
            return;
        }
        synchronized (instance) {
            Integer existed = instance.clickCounts.get(funnyId);
            // Each call counts one click; three calls in an interval upload a count of 3.
            int total = existed == null ? 1 : existed + 1;
            instance.clickCounts.put(funnyId, total);
        }
    }

    /**
     * 立即上报一次 FunnyUploadData
     */
    public static void flushAll() {
        if (instance == null) {
            return;
        }
        // Runs on the caller's thread and may overlap the timer. Because of the snapshot lock,
        // each event still goes into exactly one upload.
        instance.flush();
    }

    private void cancelTimer() {
        timer.cancel();
    }

    /**
     * Stops the timer without flushing, so pending events are discarded. Clearing the field makes
     * later add calls no-ops.
     */
    public static void destroy() {
        if (instance != null) {
            instance.cancelTimer();
        }
        instance = null;
    }
}
