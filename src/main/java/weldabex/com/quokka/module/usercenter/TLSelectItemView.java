/*
 * A vertical row with an icon, a title, a right-hand image and a container for extra child views.
 * Its title and icon can come from XML attributes or from setData, which loads the icon from the
 * avatar base URL and opens the item's URL in a web view on tap. All three constructors lead to
 * the three-argument one, which inflates and binds the views before the attributes are read.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLSelectItem;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 选项类组成的简易布局
 */
public class TLSelectItemView extends LinearLayout {

    public static final int DEFAULT_SIZE = 55;

    private static final String TAG = "TLSelectItemView";

    Context context;
    protected ImageView ivIcon;
    protected TextView tvTitle;
    protected LinearLayout llContent;
    protected ImageView ivRight;

    public TLSelectItemView(Context context){
        this(context,null);
    }

    public TLSelectItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLSelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come first: it sets context and binds tvTitle and ivIcon, which initAttributes
        // uses.
        this.init30(context);
        initAttributes(attrs);
    }
    private void initAttributes(AttributeSet attrs) {
        // Views built in code pass a null AttributeSet and keep the default title and icon.
        if(attrs == null){
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TLSelectItemView);
        // Indices follow the attribute order in the TLSelectItemView styleable: 0 is the icon
        // drawable, 1 the title.
        String title = ta.getString(1);
        tvTitle.setText(title);
        Drawable d = ta.getDrawable(0);
        ivIcon.setImageDrawable(d);
        // TypedArray instances are pooled and must be recycled after reading.
        ta.recycle();
    }
    private void init30(Context context) {
        TLLogger.debug(TAG,"init() called with: context = ["+context+"]");
        this.context = context;
        setOrientation(LinearLayout.VERTICAL); // 设置当前为竖直的线性布局

        // 绑定资源
        inflate(context,R.layout.view_select_item,this);
        bindViews(this); // 绑定视图组件
    }
    private void bindViews(View view) {
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        llContent = view.findViewById(R.id.ll_content);
        ivRight = view.findViewById(R.id.iv_right);
    }
    /**
     * 设置选择项
     */
    public void setData(final TLSelectItem item){
        if(item == null){
            return;
        }
        setTitle(item.getTitle());
        // The item's image path is appended to the avatar base URL; a relative path such as
        // "a/b.png" becomes that base plus "a/b.png".
        setIcon(TLUrlManager.getUrlEntity().urlAvatar+item.getImgUrl());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item's URL in the web view activity with null for the second argument
                // and false for the last.
                TLWebViewActivity.startWebViewForPath(context,null,item.getUrl(),false);
            }
        });
    }

    /**
     * 添加内容
     */
    public void addContent(View view){
        // Skips a view that is already a child; adding it a second time would throw, because a
        // view can have only one parent.
        if(llContent.indexOfChild(view)>-1){
            return ;
        }
        llContent.addView(view);
    }
    /**
     * 设置内容，先清空，再设置
     */
    public void setContent(View view,ViewGroup.LayoutParams layoutParams){
        llContent.removeAllViews();
        llContent.addView(view,layoutParams);
    }

    /**
     * 移除内容
     */
    public void removeContent(View view){
        llContent.removeView(view);
    }

    /**
     * 清空内容
     */
    public void clearContent(){
        llContent.removeAllViews();
    }

    /**
     * 判断是否含有该内容
     */
    public boolean hasContent(View view){
        return llContent.indexOfChild(view)>=0;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * 设置图标
     */
    public void setIcon(String iconUrl){
        TLImageShowUtil.loadImageCached(iconUrl,ivIcon);
    }
}
