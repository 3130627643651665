/*
 * Shows a bottom-anchored share sheet for a joke and routes every tap to one
 * OnShareInteractionListener. The constructor inflates the layout, gives each item a width based
 * on the screen, and tags each platform item with an integer. It also swaps the friend and forward
 * icons for visitors and fills the title with a random tip. onClick then handles each tap: cancel,
 * friend, forward, copy, download and report have their own branches. Any other tapped view falls
 * to the default branch, which passes its integer tag to onPlatformShare. The visibility setters
 * can be called after construction, since all views are bound in initViews.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.List;
import java.util.Random;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * The class is its own click listener for every item, so onClick tells items apart only by view
 * id, and for platform items by tag.
 */
public class JokeShareWindow extends TLBaseDialog implements View.OnClickListener {

    public static final String EMPTY_TEXT = "";
    private OnShareInteractionListener shareListener;
    JokeShareItemView shareFriendView;
    JokeShareItemView copyView;
    private JokeShareItemView forwardView;
    JokeShareItemView reportView;
    JokeShareItemView downloadView;

    public JokeShareWindow(Context context) {
        super(context, R.style.BottomDialog);
        initViews();
    }

    private void setItemWidth(View v, int width) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    private TextView titleView;

    private void initViews() {
        // Items are sized so that five and a half of them span the screen width; on a 1080 px wide
        // screen each item is (int)(1080 / 5.5) = 196 px.
        int widthPixels = (int) (TLWindowUtil.getScreenWidth(getContext()) / 5.5f);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.joke_share_window, null);
        // the tag of each platform item is the platform type passed to the listener
        JokeShareItemView view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_wechat);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        // These tags are read back in onClick's default branch and cast to Integer, so every view
        // that reaches that branch must carry an Integer tag.
        view.setTag(4);
        view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_wechat_friend);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        view.setTag(3);
        view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_qzone);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        view.setTag(1);
        view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_qq_friend);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        view.setTag(2);
        view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_sina);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        view.setTag(0);
        view = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_line);
        setItemWidth(view, widthPixels);
        view.setOnClickListener(this);
        view.setTag(8);
        copyView = (JokeShareItemView) root.findViewById(R.id.jsiv_copy);
        setItemWidth(copyView, widthPixels);
        copyView.setOnClickListener(this);
        downloadView = (JokeShareItemView) root.findViewById(R.id.jsiv_download);
        setItemWidth(downloadView, widthPixels);
        downloadView.setOnClickListener(this);
        reportView = (JokeShareItemView) root.findViewById(R.id.jsiv_report);
        setItemWidth(reportView, widthPixels);
        reportView.setOnClickListener(this);
        forwardView = (JokeShareItemView) root.findViewById(R.id.jsiv_forward);
        setItemWidth(forwardView, widthPixels);
        forwardView.setOnClickListener(this);
        shareFriendView = (JokeShareItemView) root.findViewById(R.id.jsiv_share_to_friend);
        setItemWidth(shareFriendView, widthPixels);
        shareFriendView.setOnClickListener(this);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        titleView = ((TextView) root.findViewById(R.id.tv_title));
        setContentView(root);
        // -1 and -2 equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so they are passed
        // as a full-width, content-high request at the bottom gravity.
        applyLayout(-1, -2, Gravity.BOTTOM);
        // The icons reflect the login state only at construction time, which is why onClick checks
        // the visitor state again when the friend or forward item is tapped.
        boolean visitor = TLUserManager.isVisitor();
        if (visitor) {
            shareFriendView.setImageResource(R.drawable.joke_share_nologin_friend);
            forwardView.setImageResource(R.drawable.joke_share_nologin_forward);
        } else {
            shareFriendView.setImageResource(R.drawable.joke_share_friend);
            forwardView.setImageResource(R.drawable.joke_share_forward);
        }
        showRandomText();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel branch dismisses the dialog here. The friend, forward and download
        // callbacks receive the window itself, while the copy and report callbacks receive
        // nothing.
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                if (shareListener != null) {
                    shareListener.onShareCancelled();
                }
                break;
            case R.id.jsiv_share_to_friend:
                boolean visitor = TLUserManager.isVisitor();
                // A visitor is sent to forced login and the method returns before the listener is
                // told, so the sheet stays open and no share happens.
                if (visitor) {
                    LoginHelper.startForceLogin(getContext(), 14);
                    return;
                }
                shareListener.onShareToFriend(this);
                break;
            case R.id.jsiv_forward:
                visitor = TLUserManager.isVisitor();
                if (visitor) {
                    LoginHelper.startForceLogin(getContext(), 15);
                    return;
                }
                shareListener.onForward(this);
                break;
            case R.id.jsiv_copy:
                shareListener.onCopy();
                break;
            case R.id.jsiv_download:
                shareListener.onDownload(this);
                break;
            case R.id.jsiv_report:
                shareListener.onReport();
                break;
            default:
                // Only the six platform items reach this branch, because every other clickable
                // view has its own case above.
                if (shareListener!=null) {
                    shareListener.onPlatformShare((Integer)v.getTag());
                }
        }
    }

    public void setOnShareInteractionListener(OnShareInteractionListener listener) {
        this.shareListener = listener;
    }

    /**
     * GONE removes the item from the layout, so the remaining items close up instead of leaving a
     * gap.
     */
    public void setShareFriendHidden(boolean hidden) {
        if (hidden) {
            shareFriendView.setVisibility(View.GONE);
        } else {
            shareFriendView.setVisibility(View.VISIBLE);
        }
    }

    public void setForwardHidden(boolean hidden) {
        if (hidden) {
            forwardView.setVisibility(View.GONE);
        } else {
            forwardView.setVisibility(View.VISIBLE);
        }
    }

    public void setDownloadVisible(boolean visible) {
        if (visible) {
            downloadView.setVisibility(View.VISIBLE);
        } else {
            downloadView.setVisibility(View.GONE);
        }
    }

    public void setCopyVisible(boolean visible) {
        if (visible) {
            copyView.setVisibility(View.VISIBLE);
        } else {
            copyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached JokeTextBean stored under "sp_joke_text". If it is missing, or its tip list
     * is empty, the title keeps whatever text the layout gave it. Otherwise one tip is picked
     * uniformly: with 3 tips, nextInt(3) yields index 0, 1 or 2.
     */
    private void showRandomText() {
        TLCommonVariables variables = TLCommonVariables.getInstance();
        JokeTextBean textBean = variables.getObject("sp_joke_text", JokeTextBean.class);
        if (textBean == null){
            return;
        }
        List<String> texts = textBean.getShareTips();
        if (TLListUtils.isEmpty(texts)) {
            return;
        }
        String randomText = texts.get(new Random().nextInt(texts.size()));
        titleView.setText(randomText);
    }

    /**
     * Implementations receive every action from the sheet; the int passed to onPlatformShare is
     * one of the tags set in initViews (4, 3, 1, 2, 0 or 8).
     */
    public interface OnShareInteractionListener {
        void onPlatformShare(int type);

        void onShareToFriend(JokeShareWindow jokeShareWindow);

        void onCopy();

        void onForward(JokeShareWindow jokeShareWindow);

        void onReport();

        void onShareCancelled();

        void onDownload(JokeShareWindow jokeShareWindow);
    }

}
