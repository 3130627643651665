/*
 * Performance record for a file load that adds URL, size and extension after the parent's
 * parameters.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件加载相关的性能实体
 */
public class TLFileStatisticEntity extends TLPerformceStatisticEntity {

    public String url;

    public long size;

    public String extension;

    public TLFileStatisticEntity(int performance) {
        super(performance);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // A null url or extension is left out; size goes out as 0 when unset.
            jsonObject.put("url",url);
            jsonObject.put("size",size);
            jsonObject.put("extension",extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
