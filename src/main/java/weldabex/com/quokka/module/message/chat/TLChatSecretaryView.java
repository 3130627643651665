/*
 * Renders a chat message as a text line plus a tappable view that opens a joke detail screen. The
 * constructors inflate the view_chat_sectory layout into this view and bind its children. setData
 * then fills them from a TLIMMessage, parsing the attachment into a Funny once and caching it on
 * the message.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatSecretaryView extends TLChatMsgViewBase {

    private static final String TAG = "TLChatWebView";

    protected TextView clickView;

    protected TextView contentText;
    protected RelativeLayout contentLayout;
    protected View contentView;
    
    public TLChatSecretaryView(Context context) {
        this(context, null);
    }

    public TLChatSecretaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLChatSecretaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        // The layout is inflated with attachToRoot false and then added, so its root becomes a
        // child of this view. bindViews must run after this call or every field stays null.
        addView(LayoutInflater.from(context).inflate(R.layout.view_chat_sectory, this, false));
        bindViews(this);
    }

    @Override
    public void setData(TLIMMessage message) {
        super.setData(message);

        if (message == null) return;

        Object attachInfo = message.getAttachData();

        final Funny funny;
        if (attachInfo instanceof Funny) {
            funny = (Funny) attachInfo;
        } else {
            funny = GsonBinder.fromJson(message.getAttachInfo(), Funny.class);
            message.setAttachData(funny);
        }


        contentText.setText(message.getContent());
        // A missing Funny hides the click view, so the row shows only the message content.
        if (funny == null) {
            clickView.setVisibility(GONE);
        } else {
            clickView.setVisibility(VISIBLE);
        }
        // A new listener is set on every bind so a reused view opens the joke of its current
        // message. The null check keeps the hidden view inert.
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funny == null) return;
                JokeDetailActivity.startWithFunny(getContext(), funny);
            }
        });
    }

    private void bindViews(View rootView) {
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        clickView = (TextView) rootView.findViewById(R.id.tv_click);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_content);
    }
}
