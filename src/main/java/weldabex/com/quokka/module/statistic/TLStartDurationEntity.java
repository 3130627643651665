/*
 * Measures app start-up by timing numbered checkpoints recorded between start and finish, then
 * reports them in one START_DURATION event. start turns recording on, empties the shared static
 * queue and records point 0. markPoint adds points only while recording is on. finish turns
 * recording off and reports a new entity, whose appendParams drains the queue into per-index
 * wall-clock and nanoTime maps and derives step and total durations in milliseconds.
 */
package weldabex.com.quokka.module.statistic;

import android.util.Log;
import android.util.LongSparseArray;

import com.weldabex.common.util.TLLogger;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

/**
 * 启动耗时统计
 */
public class TLStartDurationEntity extends TLPerformceStatisticEntity {
	public static final String TIME_LOG = "timeLog";
	public static final String NANO_LOG = "nanoLog";
	private static final long serialVersionUID5 = 7940807183575329142L;
	private static final String TAG ="TLStartDurationEntity";

	private static volatile boolean enabled = false;

	/**
	 * Holds at most 20 points; once it is full, offer returns false and any later points are
	 * silently lost.
	 */
	private static Queue<long[]> timestamps = new ArrayBlockingQueue<long[]>(20, true);

	private TLStartDurationEntity() {
		super(TLStatisticEnum.Performance.START_DURATION.value);
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);

		LongSparseArray<Long> timeLog = new LongSparseArray<Long>();
		LongSparseArray<Long> nanoLog = new LongSparseArray<Long>();
		while (!timestamps.isEmpty()) {
			final long[] ts = timestamps.poll();
			// Only three-value entries are kept. For a repeated index only the first one polled
			// counts, because the queue hands entries back in FIFO order.
			if (ts != null && ts.length == 3 && nanoLog.indexOfKey(ts[0]) < 0) {
				timeLog.append(ts[0], ts[1]);
				nanoLog.append(ts[0], ts[2]);
			}
		}

		try {
			json.put(TIME_LOG, timeLog.toString());
			json.put(NANO_LOG, nanoLog.toString());
			
			long maxIndex = 0;
			for (int i = 0; i < nanoLog.size(); i++) {
				final long key = nanoLog.keyAt(i);
				if (key > maxIndex) {
					maxIndex = key;
				}
				final long t1 = nanoLog.get(key, 0L);
				// A step time needs both index k and k+1. With point 0 at 1,000,000,000 ns and
				// point 1 at 1,250,000,000 ns, duration_0 is 250 ms; a gap such as 0 then 2 gives
				// no duration_0.
				final long t2 = nanoLog.get(key + 1, 0L);
				if (t1 == 0 || t2 == 0) {
					continue;
				}
				final long duration = (t2 - t1) / (1000 * 1000);
				json.put("duration_" + key, duration);
			}
			
			// The total runs from index 0 to the highest index seen. startNano falls back to 0 if
			// point 0 is missing, and with only point 0 the total is 0.
			final long startNano = nanoLog.get(0L, 0L);
			final long endNano = nanoLog.get(maxIndex, 0L);
			json.put("duration", (endNano - startNano) / (1000 * 1000));
		} catch (Exception e) {
			TLLogger.logWithThrowable(TAG, "addStatisticParams: e", Log.ERROR, e);
		}
	}

	public static void start() {
		if (enabled) {
			return;
		}
		enabled = true;
		timestamps.clear();
		markPoint(0);
	}
	
	public static void markPoint(int index) {
		if (!enabled) {
			return;
		}
		recordPoint(index);
	}

	private static void recordPoint(int index) {
        long timeStamp = System.currentTimeMillis();
        long nanoTime = System.nanoTime();// 系统运行时间，单位为纳秒
        timestamps.offer(new long[] {index, timeStamp, nanoTime });
    }

	@Override
	public void report() {
        super.report();
    }

	/**
	 * The flag is cleared before reporting, so markPoint calls made after this add nothing.
	 */
	public static void finish() {
		if (!enabled) {
			return;
		}
		enabled = false;
		TLStartDurationEntity entity = new TLStartDurationEntity();
		entity.report();
	}
}
