/*
 * Top-bar callback on the detail screen. The follow-or-more button sends visitors to a forced
 * login. For other users it unfollows only after they confirm in a one-item dialog, and otherwise
 * it follows at once. The share button shares the current joke.
 */
package weldabex.com.quokka.module.joke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.widget.JokeTopBarView;
import weldabex.com.quokka.module.login.LoginHelper;

class JokeDetailFragment$13 implements JokeTopBarView.Callback {
    final JokeDetailFragment fragment;

    JokeDetailFragment$13(JokeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowOrMoreClick(@NonNull JokeTopBarView sender, @NonNull View view) {
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(this.fragment.getContext(), 16);
        } else if (this.fragment.funny != null) {
            TLUserBase user = this.fragment.funny.getUser();
            if (user != null) {
                if (user.isFunnyFollow()) {
                    String title = this.fragment.getContext().getString(R.string.joke_cancel_follow);
                    // The dialog's single item is the cancel-follow text, so tapping it runs
                    // toggleFollow; dismissing the dialog leaves the follow unchanged.
                    new AlertDialog.Builder(this.fragment.getContext()).setItems(new String[]{title}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.toggleFollow(user);
                        }
                    }).show();
                } else {
                    this.fragment.toggleFollow(user);
                }
            }
        }
    }

    @Override
    public void onShareClick(@NonNull JokeTopBarView topBarView, @NonNull View shareView) {
        this.fragment.shareFunny(this.fragment.funny, null);
    }
}
