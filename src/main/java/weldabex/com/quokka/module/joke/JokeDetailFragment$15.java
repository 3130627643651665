/*
 * Handles the response that loads the joke itself. The first successful parse stores the joke on
 * the fragment, puts it at the top of the list and binds it to the views. Errors show either a
 * dialog or a message, depending on the code.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.joke.bean.Funny;

class JokeDetailFragment$15 extends TLHttpDefaultResponseHandler {
    final JokeDetailFragment fragment;

    JokeDetailFragment$15(JokeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject rawData) {
        // A joke already set on the fragment wins, so a late or repeated response does not insert
        // a second copy at index 0.
        if (this.fragment.funny != null) {
            return;
        }
        Funny funny = GsonBinder.fromJsonData(rawData, Funny.class);
        if (funny == null) {
            T.showToast(this.fragment.activity, R.string.api_response_param_error);
            return;
        }
        this.fragment.funny = funny;
        this.fragment.items.add(0, this.fragment.funny);
        this.fragment.adapter.notifyItemInserted(0);
        this.fragment.bindFunny(this.fragment.funny, this.fragment.funnyTheme, this.fragment.theme);
    }

    @Override
    protected void onError2(String requestUrl, final int errorCode, JSONObject data) {
        super.onError2(requestUrl, errorCode, data);
        // Errors that arrive after the fragment is detached show nothing.
        if (this.fragment.isAdded()) {
            String errorMessage = extractMessage(data);
            switch (errorCode) {
                // This one code opens a message dialog instead of a transient message; other codes
                // only show the text.
                case -271008:
                    this.fragment.showMessageDialog(errorMessage);
                    return;
                default:
                    T.showMessage(this.fragment.activity, errorMessage);
                    return;
            }
        }
    }
}
