/*
 * Action record for competitor analysis. collectCompetitors moves matching entries out of a
 * caller's app list into this entity, and appendParams serializes the collected list with Gson
 * under competitorInfo. Name matching runs before package matching, and each match is removed from
 * the input, so an app is collected at most once per call.
 */
package weldabex.com.quokka.module.statistic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weldabex.base.bean.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.TLStringUtils;

/**
 * 竞品分析
 */
public class TLCompetitorEntity extends TLActionStatisticEntity {

    /**
     * Accumulates across calls to collectCompetitors; nothing here clears it.
     */
    private List<AppInfo> appInfos = new ArrayList<AppInfo>();

    public TLCompetitorEntity(int eventId) {
        super(eventId);
    }

    public TLCompetitorEntity() {
        this(TLStatisticEnum.Action.COMPETITOR_ANALYSIS.getValue());
    }

    /**
     * 遍历所有应用并收集与指定竞品包名或应用名匹配的应用
     *
     * @param appInfos    App列表。
     * @param packageList 指定竞品的包名列表。
     * @param nameList    指定竞品的应用名列表。
     */
    public void collectCompetitors(List<AppInfo> appInfos, String[] packageList, String[] nameList) {
        if ((appInfos == null) || (appInfos.size() < 1)) {
            return;
        }

        // 先用应用名匹配竞品
        if ((nameList != null) && (nameList.length > 0)) {
            for (String targetAppName : nameList) {
                // One target name can match several apps through TLStringUtils.contains. The input
                // list's iterator must support remove, so a fixed-size list such as one from
                // Arrays.asList would throw.
                for (Iterator<AppInfo> iterator = appInfos.iterator(); iterator.hasNext(); ) {
                    AppInfo appInfo = iterator.next();
                    String realAppName = appInfo.getAppName();
                    if (TLStringUtils.contains(realAppName, targetAppName)) {
                        this.appInfos.add(appInfo);
                        // 防止两套竞品里面有相交的。
                        iterator.remove();
                    }
                }
            }
        }

        // 再用包名匹配竞品
        if ((packageList != null) && (packageList.length > 0)) {
            for (String targetPackageName : packageList) {
                for (Iterator<AppInfo> iterator = appInfos.listIterator(); iterator.hasNext(); ) {
                    AppInfo appInfo = iterator.next();
                    String realPackageName = appInfo.getAppPackageName();
                    if (TextUtils.equals(realPackageName, targetPackageName)) {
                        this.appInfos.add(appInfo);
                        // 防止两套竞品里面有相交的。
                        iterator.remove();
                        // Package names must match exactly, and only the first hit per target is
                        // taken. Example: apps A (name Foo Live, package x) and B (package y),
                        // names [Foo], packages [x, y]. The name pass takes A, x then finds
                        // nothing, y takes B, and the caller's list ends empty.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);

        Gson gson = new Gson();
        // JSON keys follow AppInfo's field names, and an empty list gives an empty array.
        String appListString = gson.toJson(appInfos);
        try {
            JSONArray jsonArray = new JSONArray(appListString);
            jsonObject.put("competitorInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
