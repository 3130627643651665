package weldabex.com.quokka.common;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.splash.StoreState;

/**
 * Store-review gating: until the server says this channel is reviewed, the wallet, ads, market
 * guide and similar entries stay hidden.
 */
public class StoreHelper {

    public static final String KEY_STORE_REVIEWED = "key_store_reviewed";

    /**
     * Asks /pmapi/user/channel/is-reviewed and keeps the answer; a failed request keeps the
     * previous answer.
     */
    public static void refreshStoreState() {
        new TLQuokkaHttpRequestManager().requestChannelIsReviewed(new TLHttpDataResponseHandler<StoreState>() {
            @Override
            protected StoreState parseData(String retDataJsonStr) {
                return GsonBinder.fromJson(retDataJsonStr, StoreState.class);
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, StoreState state) {
                if (state != null) {
                    TLCommonVariables.getInstance().putBoolean(KEY_STORE_REVIEWED, state.isReviewed());
                }
            }
        });
    }

    public static boolean isStoreChannel() {
        return TLCommonVariables.getInstance().getBoolean(KEY_STORE_REVIEWED, false);
    }

    /** Same as {@link #isStoreChannel()}. */
    public static boolean isStoreBuild() {
        return isStoreChannel();
    }

    /** Same as {@link #isStoreChannel()}. */
    public static boolean isLiveTabEnabled() {
        return isStoreChannel();
    }
}
