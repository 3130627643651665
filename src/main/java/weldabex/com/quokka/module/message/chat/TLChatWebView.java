/*
 * Renders a message whose attachment describes a web link, showing its title, URL and image.
 * Tapping the whole view opens the URL in TLWebViewActivity. setData parses the attachment into
 * AttachWeb once and caches it on the message, so later binds of that message skip the parse.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.message.bean.AttachWeb;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatWebView extends TLChatMsgViewBase {

    private static final String TAG = "TLChatWebView";

    protected TextView titleView;
    protected ImageView imageView;
    protected TextView urlView;

    public TLChatWebView(Context context) {
        this(context, null);
    }

    public TLChatWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLChatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        // bindViews needs the inflated children, so it must follow this call.
        addView(LayoutInflater.from(context).inflate(R.layout.view_chat_web, this, false));
        bindViews(this);
    }

    @Override
    public void setData(TLIMMessage message) {
        super.setData(message);

        if (message == null) return;

        Object attachInfo = message.getAttachData();

        final AttachWeb attachWeb;
        if (attachInfo instanceof AttachWeb) {
            attachWeb = (AttachWeb) attachInfo;
        } else {
            // A null parse result is cached too, and it fails the instanceof check on the next
            // bind, so that bind parses again.
            attachWeb = GsonBinder.fromJson(message.getAttachInfo(), AttachWeb.class);
            message.setAttachData(attachWeb);
        }
        // Views are reused, so a missing attachment blanks every field and removes the click
        // listener. Otherwise the previous message's link would stay on screen and stay clickable.
        if (attachWeb == null) {
            titleView.setText(null);
            urlView.setText(null);
            imageView.setImageDrawable(null);
            setOnClickListener(null);
            return;
        }

        titleView.setText(attachWeb.title);

        // The URL is copied to a final local for the listener. The listener sits on this whole
        // view rather than on a child and opens the page with mode 0.
        final String url = attachWeb.url;
        urlView.setText(url);

        // The image comes from imageUrl, which is separate from the url that is displayed and
        // opened.
        TLImageShowUtil.loadImageCached(attachWeb.imageUrl, imageView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TLWebViewActivity.startWebViewWithMode(getContext(), url, 0);
            }
        });
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        imageView = (ImageView) rootView.findViewById(R.id.iv_image);
        urlView = (TextView) rootView.findViewById(R.id.tv_url);
    }
}
