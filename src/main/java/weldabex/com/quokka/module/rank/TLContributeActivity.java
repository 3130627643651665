/*
 * Hosts the contribution ranking screen and offers static entry points to a web version of it.
 * start() puts the user into the intent extras, and onCreate hands those extras unchanged to a
 * TLContributeFragment placed in R.id.rl_content, which reads the user under ARG_USER. The two
 * openWeb methods first load the config asynchronously and open a web view only when that load
 * succeeds, so nothing opens on failure. Back presses are routed to the fragment, which finishes
 * this activity.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import java.util.LinkedHashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;

public class TLContributeActivity extends TLParentActivity {
    private static final String TAG = "TLContributeActivity";

    /**
     * Set in onCreate; onBackPressed relies on it to close the page.
     */
    private TLContributeFragment fragment;

    public static void start(Context context, TLUserBase user) {
        Intent intent = new Intent(context, TLContributeActivity.class);
        intent.putExtra(TLContributeFragment.ARG_USER, user);
        context.startActivity(intent);
    }

    /**
     * Opens the config's multiple-contribute URL with liveUin taken from the user's numeric uin; a
     * uin of 0 sends no liveUin parameter at all. The context and user are copied into finals so
     * the anonymous callback can still use them after this method returns.
     */
    public static void openWebWithUser(Context context, TLUserBase user) {
        final Context contextReference = context;
        final TLUserBase userReference = user;
        DataHelper.getInstance().loadConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean dataObj) {
                String url = dataObj.getMultipleContributeUrl();
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                if (userReference.numUin() != 0) {
                    params.put("liveUin", String.valueOf(userReference.numUin()));
                }
                TLWebViewActivity.startWebViewWithParams(contextReference, url, params, 0);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorInfo) {
                TLLogger.log(TAG, "onDataNotAvailable() called with: " +  "errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]", 6);
            }
        });
    }

    /**
     * Same flow as openWebWithUser, but with the single contribute URL and a uin passed in
     * directly; a uin of 0 yields an empty parameter map.
     */
    public static void openWebWithUin(final Context context, final int uin) {
        DataHelper.getInstance().loadConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean dataObj) {
                String url = dataObj.getContributeUrl();
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                if (uin != 0) {
                    params.put("liveUin", String.valueOf(uin));
                }
                TLWebViewActivity.startWebViewWithParams(context, url, params, 0);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorInfo) {
                TLLogger.log(TAG, "onDataNotAvailable() called with: " + "errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]", 6);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Translucent system bars with a tinted status bar on API 19-20
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primary_40);
        }
        setContentView(R.layout.empty_layout);

        // The intent extras, including the user under ARG_USER, become the fragment's arguments;
        // without them the fragment has no user identifier to request.
        fragment = TLContributeFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    /**
     * Never calls super, so back does nothing unless the fragment is attached; when it is,
     * finishPage closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.finishPage();
        }
    }
}
