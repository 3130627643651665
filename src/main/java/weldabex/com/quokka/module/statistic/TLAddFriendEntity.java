/*
 * Action record for adding a friend. The event id is fixed to ADD_FRIEND, and an operation type is
 * appended after the inherited appLaunch key.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLAddFriendEntity extends TLActionStatisticEntity {

    public static final int OPERATE_TYPE_FIRST = 1;

    public static final int OPERATE_TYPE_SECOND = 2;

    /**
     * Stays 0, which matches neither constant, unless setOperateType is called before
     * appendParams.
     */
    private int operateType;

    public TLAddFriendEntity() {
        super(TLStatisticEnum.Action.ADD_FRIEND.getValue());
    }

    @Override
    public void appendParams(JSONObject jsonObject){
        super.appendParams(jsonObject);
        try {
            jsonObject.put("operateType",operateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
