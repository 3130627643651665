/*
 * Shows a shared web link in a moments list row as a thumbnail and a title, and opens the link in
 * the in-app web view when the row's container is tapped. onFindView must run before
 * onBindDataToView, because binding writes into the views it looks up. Binding also stores the url
 * that the click handler reads later.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;

/**
 * 描述：web moments viewholder
 */
public class WebMomentsVH extends CircleBaseViewHolder implements View.OnClickListener {

    /**
     * 分享的图片
     */
    private ImageView thumbView;
    /**
     * 分享的标题
     */
    private TextView titleView;
    /**
     * 分享的链接
     */
    private String url;
	
	public WebMomentsVH(Context context, ViewGroup parent, int vhType, boolean isHead) {
        super(context, parent, vhType, isHead);
    }
	
	@Override
	public void onFindView(@NonNull View view) {
		RelativeLayout webContainer = (RelativeLayout) findView(R.id.rl_web);
		thumbView = (ImageView) findView(R.id.web_thumb);
		titleView = (TextView) findView(R.id.web_title);
		// Only the container listens for clicks, so a tap on the thumbnail or the title reaches
		// onClick only if those views pass it on.
		webContainer.setOnClickListener(this);
	}

	@Override
    public void onBindDataToView(@NonNull MomentsInfo info, int pos, int status) {
    	titleView.setText(info.getWebTitle());
        TLImageShowUtil.loadImageWithFallback(info.getWebImage(), thumbView, R.drawable.msg_icon_link,
			R.drawable.msg_icon_link, null);
		// Stored per holder because rows are reused, so a click opens the link of the item bound
		// most recently.
		url = info.getWebUrl();
    }
	
	@Override
	public void onClick(View view) {
		// Mode 0 is passed as given; url stays null if the row is clicked before any bind.
		TLWebViewActivity.startWebViewWithMode(getContext(), url, 0);
	}
}
