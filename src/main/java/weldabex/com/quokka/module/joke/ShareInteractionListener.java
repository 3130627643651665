/*
 * Handles one share window for a funny and, when a single comment is shared, that comment; comment
 * is null when the whole funny is shared. Copy, report and friend share act directly. Forward
 * reuses the fragment's forward dialog with a ForwardCallback. Platform share checks that the
 * needed app is installed, then hands off to JokeShareUtil with a SharePlatformListener.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.widgets.DownloadDialog;
import weldabex.com.quokka.module.chat.ChatSelectActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.stream.ShareUtils;

class ShareInteractionListener implements JokeShareWindow.OnShareInteractionListener {

    final JokeShareWindow window;
    final Funny funny;
    final JokeDetailFragment fragment;

    final FunnyComment comment;

    ShareInteractionListener(JokeDetailFragment fg, JokeShareWindow w, Funny f, FunnyComment c) {
        fragment = fg;
        window = w;
        funny = f;
        comment = c;
    }

    @Override
    public void onCopy() {

        // The success message shows only when copyShareText returns true, but the window closes
        // either way.
        if (JokeShareUtil.getInstance().copyShareText(funny.getFunnyId())) {
            T.showMessage(fragment.getContext(), fragment.getString(R.string.copy_finish));
        }
        window.dismiss();
    }

    @Override
    public void onReport() {
        window.dismiss();

        JokeShareUtil.getInstance().showRuleDialog(fragment.getContext(), funny.getFunnyId(), 0);
    }

    /**
     * 分享给好友
     */
    @Override
    public void onShareToFriend(JokeShareWindow window) {
        // Closes the window held in the field, not the one passed in as a parameter.
        this.window.dismiss();

        if (comment == null) {

            ChatSelectActivity.startWithFunny(fragment.activity, funny);
        } else {

            ChatSelectActivity.startWithFunnyComment(fragment.activity, funny, comment);
        }
    }

    @Override
    public void onForward(JokeShareWindow window) {
        window.dismiss();

        // The dialog is created once per fragment and then reused. Joke and callback are reset on
        // every forward so that it targets this funny.
        if (fragment.forwardDialog == null) {
            fragment.forwardDialog = new JokeForwardDialog(fragment.activity);
        }
        fragment.forwardDialog.setJoke(funny);
        fragment.forwardDialog.setCallback(new ForwardCallback(this));
        fragment.forwardDialog.show();
    }

    @Override
    public void onDownload(JokeShareWindow window) {
        // The share window is left open here; the dialog downloads the funny's video URL.
        DownloadDialog dialog = new DownloadDialog(fragment.activity);
        dialog.startDownload(funny.getVideoUrl());
    }

    @Override
    public void onPlatformShare(int platform) {
        // 3、4 为微信平台
        if ((platform == 4 || platform == 3)
                && !ShareUtils.isWechatInstalled((Context) fragment.activity)) {
            T.showMessage(
                    fragment.activity,
                    fragment.activity.getString(R.string.you_didnot_installed_wechat));
        } else if (platform == 6
                && !ShareUtils.isFacebookInstalled(fragment.activity)) {
            T.showMessage(
                    fragment.activity,
                    fragment.activity.getString(R.string.you_didnot_installed_facebook));
        } else {
            // setLoadingVisible is called only for platforms other than 3 and 4. If the share
            // fails to start, hideLoading runs right away; otherwise
            // SharePlatformListener.onShareEnd hides the loading state.
            if (platform != 4 && platform != 3) {
                fragment.setLoadingVisible(false);
            }

            window.dismiss();

            SharePlatformListener l = new SharePlatformListener(this, fragment.getContext(), funny, comment);

            if (!JokeShareUtil.getInstance().shareFunnyWithComment(platform, funny, comment, fragment.getContext(), l)) {
                fragment.hideLoading();
            }
        }
    }

    @Override
    public void onShareCancelled() {
        // Do nothing.
    }
}
