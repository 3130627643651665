/*
 * A FrameLayout that, from every constructor, inflates the add-item layout into itself and keeps
 * its title TextView so setTvTitle can change the label.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class TLAddItemView extends FrameLayout {

    private TextView titleView;

    public TLAddItemView(Context context) {
        super(context);
        initView();
    }

    public TLAddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TLAddItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // With a null root, the layout's own root params are ignored. addView then gives the child
        // FrameLayout's default params, which match the parent.
        View rootView=  LayoutInflater.from(getContext()).inflate(R.layout.user_center_add_item,null);
        titleView= (TextView) rootView.findViewById(R.id.tv_add);
        addView(rootView);
    }

    public void setTvTitle(String title){
        titleView.setText(title);
    }
}
