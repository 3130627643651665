/*
 * Abstract LinearLayout base for home tab pages. It holds the hosting activity, a Callback and the
 * page's tab index. Through the Callback a page reports load start and finish, switches tabs,
 * reads the current tab and toggles a loading indicator. Subclasses provide data binding, loading
 * and in-place updates or removal of single live entries.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;

public abstract class HomeViewImpl extends LinearLayout implements IHomeView {
  private static final String TAG = "HomeViewImpl";
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
  }

  public static final int CATEGORY_PRIMARY = 1;

  public static final int CATEGORY_SECONDARY = 2;

  public static final int LEVEL_NONE = 0;

  public static final int LEVEL_ONE = 1;

  public static final int LEVEL_TWO = 2;

  /**
   * The flag values are distinct powers of two, so they can be OR-ed into one int and tested with
   * a bitwise AND.
   */
  public static final int FLAG_BIT_0 = 1;

  public static final int FLAG_BIT_1 = 2;

  public static final int FLAG_BIT_2 = 4;

  private Activity activity;

  private Callback callback;

  /**
   * TLHomeAttenView compares this value with the selected tab index before it reports exposure.
   */
  private int index;

  public HomeViewImpl(Activity activity, @NonNull final Callback callback) {
    super(activity);
    this.activity = activity;
    this.callback = callback;
  }

  public Callback getCallback() {
    return callback;
  }

  public abstract void setData(TLNavIndex data);

  public abstract void setRoomData(MultipleTitleListBean data);

  public abstract void refresh();

  public abstract void loadPage(int page);

  /**
   * Implemented by the tab host. TLHomeAttenView calls onLoadStart only on its first finished load
   * and onLoadFinished after every request. It calls selectTab(1) when it has no followed entries.
   */
  public interface Callback {

    void onLoadStart();

    void onLoadFinished();

    void selectTab(int index);

    int getCurrentTabIndex();

    boolean canLoadMore();

    void setLoading(boolean show);
  }

  public void setIndex(int i) {
    index = i;
  }

  public int getIndex() {
    return index;
  }

  public abstract void onLiveUpdated(TLLiveEntity hostEntity);

  public abstract void onLiveReplayUpdated(TLLiveEntity hostEntity);

  public abstract void removeLive(TLLiveEntity data);

  public abstract void setRefreshing2(boolean isRefreshing);
}
