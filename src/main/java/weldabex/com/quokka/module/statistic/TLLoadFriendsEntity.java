/*
 * Action statistic for loading the friend list, reporting whether the load was an update and how
 * many results came back.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载好友列表统计保存
 */

public class TLLoadFriendsEntity extends TLActionStatisticEntity {
    /**
     * 是否是更新
     */
    private boolean update;

    /**
     * 结果计数
     */
    private int resultCount;

    public TLLoadFriendsEntity() {
        super(TLStatisticEnum.Action.LOAD_FRIENDS.getValue());
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);

        try {
            // The flag is sent as an integer under isUpdate: 0 when update is true, 1 when it is
            // false.
            jsonParams.put("isUpdate", update?0:1);
            // resultCount defaults to 0 and has only a setter.
            jsonParams.put("resultCount", resultCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
