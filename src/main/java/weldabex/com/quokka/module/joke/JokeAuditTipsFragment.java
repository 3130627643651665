/*
 * Shows the audit rules as icon-and-text rows inside a pull-door view, reading them from a cached
 * JokeTextBean stored under "sp_joke_text". Attaching to the host calls
 * IOnSwitchCallback.onSwitch(true), and destroying the view calls onSwitch(false).
 * onActivityCreated sets things up in order: create the list, wire the pull door so a false result
 * makes the host go back, then fill the rows from the cache. The host context must implement
 * IOnSwitchCallback, or onAttach throws a ClassCastException.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.ICallback;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.bean.TipBean;
import weldabex.com.quokka.module.joke.widget.PullDoorView;

public class JokeAuditTipsFragment extends TLParentFragment {
    public static final String TAG = "JokeAuditTipsFragment";

    private TLQuokkaHttpRequestManager requestManager;
    /**
     * Holds the rules copied from the cache. Only loadCachedTips fills it, and only showTips reads
     * it.
     */
    private List<TipBean> tips;
    private View rootView;
    private IOnSwitchCallback switchCallback;

    public static JokeAuditTipsFragment newInstance() {
        Bundle args = new Bundle();
        JokeAuditTipsFragment fragment = new JokeAuditTipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.joke_audit_tips_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData must run before loadCachedTips, because tips is created there and would still
        // be null otherwise.
        initData();
        setupPullDoor();
        loadCachedTips();
    }

    private void setupPullDoor() {
        PullDoorView pullDoorView = rootView.findViewById(R.id.pull_door_view);
        pullDoorView.setVisibility(View.VISIBLE);
        pullDoorView.setCallback(new ICallback() {
            @Override
            public void callback(Object o) {
                // The pull door is expected to report a Boolean; any other object makes this cast
                // throw.
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean aBoolean) {
                // Only an explicit false closes the screen. Null or true leave it open, and
                // nothing happens when the fragment has no activity.
                if (aBoolean != null && !aBoolean && activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    private void initData() {
        requestManager = new TLQuokkaHttpRequestManager();
        tips = new ArrayList<>();
    }

    private void loadCachedTips() {
        JokeTextBean bean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);

        // With no cached bean or an empty rule list, no rows are added.
        if (bean != null && !TLListUtils.isEmpty(bean.getAuditRules())) {
            tips.clear();
            tips.addAll(bean.getAuditRules());
            showTips();
        }
    }

    private void showTips() {
        LinearLayout tipsLayout = rootView.findViewById(R.id.ll_tips);

        for (TipBean tipBean : tips) {
            // Each rule gets a fresh item view inflated with no parent. Rows are appended to
            // ll_tips in list order without removing earlier ones, so every call adds a full set.
            LinearLayout tipItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.joke_aduit_tips_item, null);
            ImageView ivTip = tipItemLayout.findViewById(R.id.iv_tips);
            TextView tvTip = tipItemLayout.findViewById(R.id.tv_tips);
            tvTip.setText(tipBean.getContent());

            TLImageShowUtil.loadImageCached(tipBean.getIcon(), ivTip);
            tipsLayout.addView(tipItemLayout);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the host as the switch listener and tells it at once that this screen is now
        // showing.
        switchCallback = (IOnSwitchCallback) context;
        switchCallback.onSwitch(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener is null only if onAttach never ran.
        if (switchCallback != null) {
            switchCallback.onSwitch(false);
        }
    }

}
