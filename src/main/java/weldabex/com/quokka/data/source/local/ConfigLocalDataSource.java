/*
 * Keeps the global ConfigBean in shared preferences under CONFIG_KEY, reading and writing it as an
 * object on the disk IO executor, never on the calling thread.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;

import com.weldabex.base.BaseApp;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.ConfigDataSource;
import weldabex.com.quokka.module.earnings.ConfigBean;

public class ConfigLocalDataSource implements ConfigDataSource {
  public static final String CONFIG_KEY = "new_global_config";

  private static volatile ConfigLocalDataSource instance;

  private AppExecutors appExecutors;

  /**
   * Built once with the first executors passed in; later arguments are ignored.
   */
  public static ConfigLocalDataSource getInstance(@NonNull AppExecutors appExecutors) {
    if (instance == null) {
      synchronized (ConfigLocalDataSource.class) {
        if (instance == null) {
          instance = new ConfigLocalDataSource(appExecutors);
        }
      }
    }
    return instance;
  }

  // Prevent direct instantiation.
  private ConfigLocalDataSource(@NonNull AppExecutors appExecutors) {
    this.appExecutors = Preconditions.checkNotNull(appExecutors);
  }

  @Override
  public void loadConfig(@NonNull DataCallback<ConfigBean> callback) {
    // The wrapper built from the same executors carries the result back to the caller's callback.
    final UiDataCallback<ConfigBean> uiCallback = new UiDataCallback<>(appExecutors, callback);

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        ConfigBean bean = (ConfigBean) SharedPreferencesUtil.getObject(BaseApp.getInstance(), CONFIG_KEY);

        // A missing stored object is reported as onFailure with code -1 and no message, which lets
        // a repository fall back to another source.
        if (bean != null) {
          uiCallback.onSuccess(bean);
        } else {
          uiCallback.onFailure(-1, null);
        }
      }
    };

    appExecutors.getDiskIOExecutor().execute(runnable);
  }

  @Override
  public void saveConfig(@NonNull ConfigBean config) {
    // Fire-and-forget: no callback, and the write happens when the executor runs it, after this
    // method returns.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        SharedPreferencesUtil.putObject(BaseApp.getInstance(), CONFIG_KEY, config);
      }
    };

    appExecutors.getDiskIOExecutor().execute(runnable);
  }
}
