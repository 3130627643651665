/*
 * Event carrying a TLLiveEntity and an int sync type; TYPE_UPDATE, equal to 1, is the only sync
 * type defined here.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLLiveSyncEvent extends TLBaseEvent {

    public TLLiveEntity liveEntity;

    public int syncType;

    public static final int TYPE_UPDATE = 1;

    public TLLiveSyncEvent (TLLiveEntity liveEntity, int syncType) {
        this.liveEntity = liveEntity;
        this.syncType = syncType;
    }
}
