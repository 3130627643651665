/*
 * LinearLayout that inflates the friend-select search layout into itself, binds its child views,
 * and switches between a user RecyclerView and a search icon. Taps on the search text go to an
 * optional Callback set through setCallback; with no callback set, the tap is dropped. The
 * RecyclerView is exposed through getRecyclerView for the host to configure.
 */
package weldabex.com.quokka.module.chat.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;

/**
 * 聊天界面搜索功能的切换view
 */
public class ChatSelectSearchView extends LinearLayout {
    private static final String TAG = "ChatSelectSearchView";
    private Context context;
    protected RecyclerView userRecyclerView;
    protected FrameLayout leftLayout;
    protected TextView searchText;
    protected ImageView searchIcon;
    protected LinearLayout searchLayout;
    private Callback callback;

    public ChatSelectSearchView(Context context) {
        // Delegates with null attrs so both constructors share the same inflate-and-bind path.
        this(context, null);
    }

    public ChatSelectSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why bindViews can find them with findViewById on itself.
        inflate(this.context, R.layout.ui_friend_select_search, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        userRecyclerView = (RecyclerView) view.findViewById(R.id.rv_user);
        leftLayout = (FrameLayout) view.findViewById(R.id.fl_left);
        searchText = (TextView) view.findViewById(R.id.tv_search);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);

        // The listener reads the callback field at click time, so a callback set after
        // construction still receives taps.
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSearchClick(searchText);
            }
        });
    }

    /**
     * 正在搜索中，搜索图标和recycleview的显示切换
     * @param isSearching true : 显示搜索图标 , false : 显示recycleview
     */
    public void setSearching(boolean isSearching) {
        // Exactly one of the two is visible after each call: searching hides the user list and
        // shows the icon, and not searching does the reverse.
        if (isSearching) {
            userRecyclerView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            userRecyclerView.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
    }

    private void dispatchSearchClick(TextView searchText) {
        if (this.callback != null) {
            this.callback.onSearchClick(searchText);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.userRecyclerView;
    }

    public interface Callback {
        void onSearchClick(View view);
    }

    /**
     * Replaces any earlier callback; passing null stops search clicks from being dispatched.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
