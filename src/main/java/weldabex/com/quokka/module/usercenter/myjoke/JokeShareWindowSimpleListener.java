/*
 * Handles the actions of a JokeShareWindow for one Funny in a given Context. A platform share
 * first checks that the needed app is installed, then dismisses the window and hands off to
 * JokeShareUtil, whose callback reports success through onShareFinished and calls hideLoading when
 * the share ends. Copy, report and share-to-friend each dismiss the window, before or after their
 * own step. Subclasses provide dismissShareWindow, onShareFinished and the IView loading methods.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;

import com.weldabex.base.IView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.chat.ChatSelectActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.stream.ShareUtils;

public abstract class JokeShareWindowSimpleListener implements IView, JokeShareWindow.OnShareInteractionListener {
    private Context context;
    private Funny funny;

    public JokeShareWindowSimpleListener(Context context, Funny funny) {
        this.context = context;
        this.funny = funny;
    }

    @Override
    public void onPlatformShare(int viewId) {
        // IDs 4 and 3 need WeChat and ID 6 needs Weibo; if the app is missing, a message is shown
        // and the method returns with the window still open.
        if ((viewId == 4 || viewId == 3)
                && !ShareUtils.isWechatInstalled(context)) {
            T.showMessage(context, context.getString(R.string.you_didnot_installed_wechat));
            return;
        }
        if (viewId == 6
                && !ShareUtils.isWeiboInstalled(context)) {
            T.showMessage(context, context.getString(R.string.you_didnot_installed_facebook));
            return;
        }
        // For every other ID, setLoadingVisible(false) is called before the share starts.
        if (viewId != 4 && viewId != 3) {
            setLoadingVisible(false);
        }
        dismissShareWindow();
        JokeShareUtil.getInstance().shareFunny(viewId, funny, context, new TLPlatformActionSimpleListener(context, funny) {
            @Override
            public void onShareSuccess() {
                JokeShareWindowSimpleListener.this.onShareFinished();
            }

            @Override
            public void onShareEnd() {
                hideLoading();
            }
        });
    }

    @Override
    public void onCopy() {
        // The confirmation message appears only when copyShareText returns true; the window is
        // dismissed either way.
        if (JokeShareUtil.getInstance().copyShareText(funny.getFunnyId())) {
            T.showMessage(context, context.getString(R.string.copy_finish));
        }
        dismissShareWindow();
    }

    @Override
    public void onReport() {
        dismissShareWindow();
        JokeShareUtil.getInstance().showRuleDialog(context, funny.getFunnyId(), 0);
    }

    @Override
    public void onShareToFriend(JokeShareWindow shareWindow) {
        dismissShareWindow();
        ChatSelectActivity.startWithText(context, "lalala");
    }

    @Override
    public void onShareCancelled() {

    }

    public abstract void onShareFinished();

    public abstract void dismissShareWindow();
}
