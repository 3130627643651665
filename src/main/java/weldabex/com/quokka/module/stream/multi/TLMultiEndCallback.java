/*
 * Receives the end of a live session: either a cancel, or a summary with time, total received,
 * user info and recommended live entities.
 */
package weldabex.com.quokka.module.stream.multi;

import java.util.List;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserInfo;

public interface TLMultiEndCallback {

    void onEndCancel();

    void onEndSummary(int time, int totalRecv,
                      TLUserInfo userInfo, List<TLLiveEntity> recommends);
}
