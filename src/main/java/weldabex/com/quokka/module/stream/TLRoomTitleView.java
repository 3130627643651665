/*
 * Custom title bar that inflates a room title layout into itself. It shows the live info through a
 * formatted string resource.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class TLRoomTitleView extends LinearLayout {
    private RelativeLayout titleLayout;

    public TextView titleText;

    private Context context;

    /**
     * All three constructors store the context and inflate the same layout, so the view looks the
     * same whether made in code or XML.
     */
    public TLRoomTitleView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();

    }

    public TLRoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TLRoomTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fly_room_title, null);
        titleLayout = (RelativeLayout) view.findViewById(R.id.room_title_lay);
        titleText = (TextView) view.findViewById(R.id.room_title_tv);
        addView(view);
    }

    /**
     * Puts liveInfo into the live_title_fly string resource's format placeholder.
     */
    public void setData(String liveInfo) {
        titleText.setText(String.format(context.getString(R.string.live_title_fly), liveInfo));
    }
}
