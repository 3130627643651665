/*
 * Times gift sends for performance statistics. beginSendGift queues one entity per send.
 * onSendSuccess or onSendFailed completes the oldest entity by stamping its ack and response times
 * and a status, reporting it and removing it, so results are matched to sends in first-in
 * first-out order.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import java.util.ArrayList;

import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.module.statistic.TLGiftStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class TLChatSendGiftStatisticHelper extends TLChatBaseHelper {

    private ArrayList<TLGiftStatisticEntity> entities = new ArrayList<>();

    public void beginSendGift() {
        TLGiftStatisticEntity entity = new TLGiftStatisticEntity(TLStatisticEnum.Performance.SEND_GIFT.getValue());
        entities.add(entity);
    }

    public void onSendSuccess() {
        // With no send pending, a success or failure result is dropped without reporting anything.
        if (entities.size() > 0) {
            entities.get(0).ack = DateUtils.getCurrentMillis(true);
            entities.get(0).response = DateUtils.getCurrentMillis(true);
            entities.get(0).statusCode = TLStatisticEnum.SendGiftResult.SUCCESS.getValue();
            entities.get(0).report();
            entities.remove(0);
        }
    }

    public void onSendFailed() {
        if (entities.size() > 0) {
            entities.get(0).ack = DateUtils.getCurrentMillis(true);
            entities.get(0).response = DateUtils.getCurrentMillis(true);
            entities.get(0).statusCode = TLStatisticEnum.SendGiftResult.FAILED.getValue();
            entities.get(0).report();
            entities.remove(0);
        }
    }


    /**
     * Reports every pending send as failed but leaves all of them in the list afterwards.
     */
    public void flushFailed() {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).ack = DateUtils.getCurrentMillis(true);
            entities.get(i).response = DateUtils.getCurrentMillis(true);
            entities.get(i).statusCode = TLStatisticEnum.SendGiftResult.FAILED.getValue();
            entities.get(i).report();
        }
    }

    /**
     * destroy must be the last call on this helper, because the list is null afterwards.
     */
    public void destroy() {
        entities.clear();
        entities = null;
    }

    @Override
    public void onRelease() {

    }
}
