/*
 * Action record for a successful charge. It carries the pay type, item id and order number on top
 * of appLaunch.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLChargeSucEntity extends TLActionStatisticEntity{

    /**
     * 充值类型
     */
    public int payType;

    /**
     * 物品Id
     */
    public String itemId;

    /**
     * 订单号
     */
    public  String orderNum;

    public TLChargeSucEntity(int eventCode) {
        super(eventCode);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("payType",payType);
            // The JSON key is itemID with a capital D, unlike the field name.
            jsonObject.put("itemID",itemId);
            jsonObject.put("orderNum",orderNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
