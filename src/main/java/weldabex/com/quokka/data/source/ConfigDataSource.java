/*
 * Declares the config operations a source must offer: an asynchronous load reported through a
 * callback, and a save.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.earnings.ConfigBean;

public interface ConfigDataSource {
    void loadConfig(@NonNull DataCallback<ConfigBean> callback);
    void saveConfig(@NonNull ConfigBean config);
}
