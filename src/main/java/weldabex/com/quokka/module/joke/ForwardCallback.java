/*
 * Handles the buttons of the forward dialog for one ShareInteractionListener. The topic and @
 * buttons open picker screens from the fragment's activity. Send posts the relay through the
 * fragment's requestManager, with a ForwardResponseHandler that closes the dialog on success.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.view.View;

import com.weldabex.base.json.GsonBinder;

import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.joke.topic.JokeTopicSearchActivity;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;

class ForwardCallback implements JokeForwardDialog.JokeForwardCallback {

    final ShareInteractionListener owner;

    ForwardCallback(ShareInteractionListener l) {
        owner = l;
    }

    @Override
    public void onTopicClick(JokeForwardDialog dialog, View v) {
        JokeTopicSearchActivity.start(
                owner.fragment.activity,
                131074);
    }

    @Override
    public void onAtClick(JokeForwardDialog dialog, View v) {
        GroupUserActivity.startSelect(
                owner.fragment.activity,
                131075);
    }

    @Override
    public void onSend(JokeForwardDialog dialog, View v,
                       @NonNull String text, @NonNull List<JokeClickableText> clickableTexts) {

        // The matching hideLoading call is in ForwardResponseHandler.onFinish.
        owner.fragment.setLoadingVisible(false);

        // The linked spans go to the server as JSON in content, and the plain text is sent
        // separately.
        String content = GsonBinder.toJson(clickableTexts);
        ForwardResponseHandler h = new ForwardResponseHandler(this, dialog);

        int toFunnyId = owner.funny.getFunnyId();
        // fId points to the original post when the funny is itself a relay. Relaying funny 50
        // whose originalId is 12 sends 50 and 12, while an original with originalId 0 sends 50
        // twice.
        int fId      = owner.funny.getOriginalId() > 0
                ? owner.funny.getOriginalId()
                : toFunnyId;

        owner.fragment.requestManager.relayFunny(
                toFunnyId,
                fId,
                content,
                text,
                owner.funny.getType(),
                h
        );

        int currentUid = TLUserManager.getUserInfo().uin;
    }
}
