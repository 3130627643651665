/*
 * Reports push message performance with a type, a source uin and arbitrary extra string pairs. The
 * static create helpers build an entity, set its type and extra map, and report it at once,
 * logging any exception instead of passing it up. appendParams writes type and srcUin first and
 * then the extra pairs, so an extra entry with the same key replaces the earlier value.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息性能统计
 */

public class TLPushMsgPerformanceEntity extends TLPerformceStatisticEntity {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    private static final String TAG = "TLPushMsgPerformanceEnt";
    /**
     *类型
     */
    private int type;
    /**
     *用户uin
     */
    private String srcUin;

    /**
     *扩展
     */
    private Map<String,String> extendMap;

    /**
     * Source-only marker on int type parameters; it lists no allowed values and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
    }
    public TLPushMsgPerformanceEntity() {
        super(TLStatisticEnum.Performance.PUSH_MSG.value);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        try {
            // Writes only type, srcUin and the extra pairs; retCode, ack and response from the
            // base class are not added here.
            jsonParams.put("type",type);
            // srcUin is null unless setSrcUin was called, in which case put leaves the key out.
            // The create helpers never set this field.
            jsonParams.put("srcUin",srcUin);
            if (extendMap != null) {
                Set<Map.Entry<String,String>> entrySet = extendMap.entrySet();
                for (Map.Entry<String,String> entry: entrySet){
                    // An entry with an empty key or a null value is skipped on its own, without
                    // stopping the loop.
                    if (entry != null && TextUtil.isNotEmpty(entry.getKey())&& entry.getValue() != null) {
                        jsonParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    }

    public String getSrcUin() {
        return srcUin;
    }

    public void setSrcUin(String srcUin) {
        this.srcUin = srcUin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(Map<String, String> extendMap) {
        this.extendMap = extendMap;
    }


    public static void createByType(int type) {
        create2(type,null);
    }
    /**
     * The uin goes into the extra map as a string under srcUin, so 12345 becomes "srcUin":"12345"
     * even though the field itself stays unset.
     */
    public static void createWithSrcUin(@TLPushMsgPerformanceEntity.Type int type, int srcUin) {
        Map<String, String> map = new HashMap<>();
        String strUin = String.valueOf(srcUin);
        map.put("srcUin", strUin);
        create2(type,map);
    }
    /**
     * A null map is allowed and simply yields no extra keys.
     */
    public static void create2(@TLPushMsgPerformanceEntity.Type int type , Map<String,String> map){
        TLLogger.debug(TAG,"create() called with: type = ["+ type +"]"+", extendMap = ["+map+"]");
        try {
            TLPushMsgPerformanceEntity entity = new TLPushMsgPerformanceEntity();
            entity.setType(type);
            entity.setExtendMap(map);
            entity.report();

        } catch (Exception e){
            TLLogger.logWithThrowable(TAG, "create: error.", 6, e);
        }
    }
}
