/*
 * A clickable text span that opens its stored url in TLWebViewActivity, using the context given at
 * construction, whenever the spanned text is tapped.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weldabex.web.TLWebViewActivity;

public class TLUrlSpan extends ClickableSpan {
    private Context context;
    private String url;

    public TLUrlSpan(Context context, String url){
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        TLWebViewActivity.startWebViewWithMode(context, url, 0);
    }
}
