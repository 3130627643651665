/*
 * Builds one of three update checkers by type code and relays their outcomes to a listener.
 * Callers run startCheck on the returned manager and receive onResult or onError with the channel
 * number.
 */
package com.weldabex.updatelib;

import com.weldabex.updatelib.managers.FirManager;
import com.weldabex.updatelib.managers.PgyerManager;
import com.weldabex.updatelib.managers.TlManager;

public abstract class TLUpdateManager{

    public static final int TYPE_FIR = 1;
    public static final int TYPE_PGYER = 2;
    public static final int TYPE_TL = 3;

    /**
     * This field is static, so every manager shares it. Each create call replaces the listener
     * that all earlier managers report to.
     */
    private static UpdateDataInterface listener;

    public static TLUpdateManager create(int type,UpdateDataInterface listener, TLUpdateEntity entity){
        TLUpdateManager.listener = listener;
        switch (type){
            case TYPE_FIR:
            return new FirManager(entity.appId,entity.apiToken);
            case TYPE_PGYER:
            return new PgyerManager(entity.groupId);
            case TYPE_TL:
            return new TlManager(entity.url,entity.type);
            // An unknown type returns null, after the listener has already been stored.
            default:
            return null;
        }
    }

    public abstract void startCheck();

    public void sendResult(int channel,ResultEntity entity){
        listener.onResult(channel,entity);
    }
    public void sendError(int channel,String error){
        listener.onError(channel,error);
    }
}
