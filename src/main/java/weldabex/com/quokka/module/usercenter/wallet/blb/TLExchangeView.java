/*
 * Tile for one exchange entry. The constructors chain to the three-argument form, which inflates
 * the item layout into this frame and installs a click listener. That listener reads clickUrl at
 * tap time, so whatever setData stores last is the page that opens.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class TLExchangeView extends FrameLayout {

	private ImageView iconView;
	private TextView titleView;

	/**
	 * Null until setData runs, so a tap before then does nothing.
	 */
	String clickUrl;
	public TLExchangeView(@NonNull Context context) {
		this(context, null);
	}

	public TLExchangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TLExchangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Inflating with this as root attaches the layout as a child, and the returned view is
		// this frame itself.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_view, this);
		iconView = (ImageView) view.findViewById(R.id.iv_exchange_icon);
		titleView = (TextView) view.findViewById(R.id.tv_name);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtil.isEmpty(clickUrl)) {
					return;
				}
				// The fragment builds tiles with its Activity, so getContext can start the web
				// page directly.
				getContext().startActivity(TLWebViewActivity.createIntent(getContext(),clickUrl));
			}
		});
	}

	public void setData(TLExchange exchange){
		clickUrl = exchange.getClickUrl();
		TLImageShowUtil.loadImageCached(exchange.getIconUrl(), iconView);
		titleView.setText(exchange.getTitle());
		// A null or empty title hides the text view so it takes no space. Otherwise it is shown
		// again.
		if (TextUtil.isEmpty(exchange.getTitle())) {
			titleView.setVisibility(GONE);
		}else{
			titleView.setVisibility(VISIBLE);
		}
	}

}
