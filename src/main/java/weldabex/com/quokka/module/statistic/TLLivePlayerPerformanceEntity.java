/*
 * Collects up to ten timing samples for a live player and reports them as flat JSON keys.
 * setStartTime fixes the origin once. recordSample stores the elapsed time and a value as tN and
 * dN pairs, and appendParams copies the whole map into the payload.
 */
package weldabex.com.quokka.module.statistic;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间的性能
 */

public class TLLivePlayerPerformanceEntity extends TLPerformceStatisticEntity {

    private long startTime5;

    private int callCount;

    /**
     * A concurrent map, so samples recorded on one thread can be iterated by appendParams on
     * another without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, Integer> timings = new ConcurrentHashMap<>();

    public TLLivePlayerPerformanceEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        // Writes only the sampled entries. A failing key is logged and the loop continues with the
        // next one.
        Set<Map.Entry<String, Integer>> entries = timings.entrySet();
        for (Map.Entry<String, Integer> me : entries) {
            try {
                jsonParams.put(me.getKey(), me.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置计时起点，只在首次设置时生效。
     * @param timeMills
     */
    public void setStartTime(long timeMills) {
        if (startTime5 == 0) {
            startTime5 = timeMills;
        }
    }

    /**
     * 记录一次采样，最多记录10次
     * @param sum
     * @param timeMills
     */
    public void recordSample(long sum, long timeMills) {
        // The counter rises before any check, so calls past the tenth, and calls with a
        // non-positive elapsed time, still use up a slot. For example, a rejected third call
        // leaves no t3 and no d3.
        callCount++;
        if (callCount > 10) {
            return;
        }
        String tTag = String.format("t%d", callCount);

        // Elapsed time from the fixed origin. For example, start 1000 and timeMills 1250 on the
        // third call give t3=250, with d3 holding that call's sum.
        long time = timeMills - startTime5;
        if (time <= 0) {
            //无效
            return;
        }
        timings.put(tTag, new Integer((int)time));

        String vTag = String.format("d%d", callCount);
        timings.put(vTag, new Integer((int)sum));

    }
}
