/*
 * Receives an update check's outcome, where channel is the checker's type code.
 */
package com.weldabex.updatelib;

public interface UpdateDataInterface {
    void onResult(int channel,ResultEntity entity);
    void onError(int channel,String error);
}
