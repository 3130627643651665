/*
 * Receives the result of the relay request. The body is parsed as a Funny, success closes the
 * forward dialog and shows a toast, and failure shows an error message. onFinish hides the
 * fragment's loading state.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;

class ForwardResponseHandler extends TLHttpDataResponseHandler<Funny> {

    /**
     * Reaches the fragment through owner.owner, the ShareInteractionListener behind the
     * ForwardCallback.
     */
    final ForwardCallback owner;
    final JokeForwardDialog dialog;

    ForwardResponseHandler(ForwardCallback o, JokeForwardDialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    protected Funny parseData(String response) {
        return GsonBinder.fromJson(response, Funny.class);
    }

    @Override
    protected void onSuccess(@NonNull String message, @NonNull TLApiResponse res, Funny funny) {
        dialog.dismiss();
        T.showToast(owner.owner.fragment.activity, R.string.joke_relay_success);
    }

    @Override
    protected void onFailure(String response, int statusCode, JSONObject errorResponse) {
        // The super calls keep the base handler's own failure and finish work before these added
        // UI steps.
        super.onFailure(response, statusCode, errorResponse);
        T.showMessage(owner.owner.fragment.activity, "Error");
    }

    @Override
    protected void onFinish(String response) {
        super.onFinish(response);
        owner.owner.fragment.hideLoading();
    }
}
