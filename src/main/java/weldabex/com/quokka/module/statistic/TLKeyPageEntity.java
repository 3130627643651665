/*
 * Times how long key pages take to appear after a shared start mark, and reports each page type at
 * most once. markStart records the start the first time it is called. completePage or
 * completePageWithCode then stamp the current time and pass it to reportPage, which builds, fills
 * and reports a fresh entity. The start time and the list of reported types are static, so all
 * callers share them, and nothing in this class clears the list.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 关键页面浏览上报协议封装类
 */
public class TLKeyPageEntity extends TLPerformceStatisticEntity {

    public static final int PAGE_TYPE_0 = 0;
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_4 = 4;
    public static final int PAGE_TYPE_5 = 5;

    private static final long serialVersionUID3 = -1661840719787958842L;
    private int pageType;

    /**
     * 距起始时间的耗时
     */
    private long duration = 0;
    /**
     * Shared start timestamp in milliseconds. A value of 0 means not yet marked, and reportPage
     * reports nothing until it is positive.
     */
    private static long startTime4;
    /**
     * Page types already reported; reportPage checks and appends to this list so that repeats are
     * dropped.
     */
    private static ArrayList<Integer> reportedTypes = new ArrayList<>();

    private static final String TAG = "TLKeyPageEntity";
    /**
     * @param eventId 事件ID
     */
    public TLKeyPageEntity(int eventId) {
        super(eventId);
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("type", pageType);
            jsonParams.put("duration", duration);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "addStatisticParams: e", 6, e);
        }
    }

    /**
     * Only the first call takes effect; later calls keep the earlier mark unless setStartTime
     * overwrites it.
     */
    public static void markStart() {
        if (startTime4 != 0) {
            return;
        }
        setStartTime(System.currentTimeMillis());
    }

    public static void setStartTime(long startTime) {
        // Overwrites the mark unconditionally, bypassing the first-call guard in markStart.
        startTime4 = startTime;
    }
    public static long getStartTime() {
        return startTime4;
    }

    public static void completePage(int pageType) {
        // Reports with code 0, which marks the page as successful.
        completePageWithCode(pageType,0);
    }

    public static void completePageWithCode(int pageType, int code) {
        long queryTime = System.currentTimeMillis();
        reportPage(pageType,queryTime,code);
    }

    public static void reportPage(int pageType, long queryTime,int code) {
        // Without a start mark no duration can be computed. The call returns without marking the
        // type as reported, so a later call may still report it.
        if (startTime4 <=  0) {
            return;
        }
        if ( queryTime <= 0) {
            return;
        }
        // 每种页面只上报一次
        if(reportedTypes.contains(pageType)){
            return;
        }
        reportedTypes.add(pageType);
        int eventId = TLStatisticEnum.Performance.KEY_PAGE.value;
        TLKeyPageEntity entity = new TLKeyPageEntity(eventId);

        // Elapsed time from the shared mark. For example, start 1000 and queryTime 3500 give a
        // duration of 2500.
        long duration = queryTime - startTime4;
        // A zero code sets both codes to 0. Any other code goes into retCode and statusCode
        // becomes -888, so the two fields together separate success from failure.
        if(code == 0){
            entity.retCode = 0;
            entity.statusCode = 0;
        }else{
            entity.retCode = code;
            entity.statusCode = -888;
        }
        entity.setDuration(duration);
        entity.setPageType(pageType);
        entity.report();
        TLLogger.debug(TAG,"complete: type:["+pageType+"]" + ".duration:["+duration+"]");
    }
}
