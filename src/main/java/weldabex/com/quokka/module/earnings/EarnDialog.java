/*
 * Shows a bottom sheet that lists withdrawal options, one row per WithdrawConfigListBean. The
 * constructor copies the given list, inflates the layout, sizes the window to full width at the
 * bottom, and attaches an inner adapter over the copy. Each row shows a logo and a label chosen
 * from its button name. Tapping a row opens that option's skip url in the web view activity, with
 * the user's uin, pid and session key added through TLUrlManager.appendParams, and then closes the
 * dialog.
 */
package weldabex.com.quokka.module.earnings;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class EarnDialog extends TLBaseDialog {

    private RecyclerView recyclerView;
    private EarnAdapter adapter;
    private List<WithdrawConfigListBean> withdrawConfigs = new ArrayList<>();

    public EarnDialog(List<WithdrawConfigListBean> withdrawConfigList, @NonNull Context context) {
        super(context, R.style.BottomDialog);
        // addAll copies the entries, so later changes to the caller's list do not reach the
        // dialog. A null argument throws here, so the constructor needs a non-null list.
        withdrawConfigs.addAll(withdrawConfigList);
        setContentView(R.layout.earn_withdraw_dialog);
        // Runs after setContentView so that the full-width, bottom-aligned layout applies to the
        // window that now holds the content.
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        recyclerView = findViewById(R.id.earn_withdraw_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // Gets the dialog's own copy, so the null branch in the adapter is not taken from this
        // constructor.
        adapter = new EarnAdapter(withdrawConfigs);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private class EarnAdapter extends RecyclerView.Adapter<EarnViewHolder> {

        private List<WithdrawConfigListBean> items;

        /**
         * Keeps the list by reference and swaps in an empty list for null, so getItemCount returns
         * 0 instead of throwing.
         */
        public EarnAdapter(List<WithdrawConfigListBean> items) {
            if (items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items = items;
            }
        }

        @Override
        @NonNull
        public EarnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.earn_withdraw_item, parent, false);
            EarnViewHolder earnViewHolder = new EarnViewHolder(view);
            return earnViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull EarnViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    class EarnViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView payWayText;
        private ImageView logoView;

        public EarnViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            payWayText = itemView.findViewById(R.id.tv_pay_way);
            logoView = itemView.findViewById(R.id.iv_logo);
        }

        public void bind(WithdrawConfigListBean bean) {
            bindClickListener(bean);
            String btnName = bean.getButtonName();
            // The first literal is checked first, so a name containing both strings gets the first
            // logo and label. A name containing neither leaves the logo and label untouched.
            if (btnName.contains("微信")) {
                logoView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_account_wechat));
                payWayText.setText("微信");
            } else if (btnName.contains("支付宝")) {
                logoView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_account_aliplay));
                payWayText.setText("支付宝");
            }
        }

        /**
         * The listener captures this row's bean, so each bind replaces the previous listener and a
         * reused row opens the url of the item it shows now.
         */
        private void bindClickListener(WithdrawConfigListBean withdrawConfigListBean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), TLWebViewActivity.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.clear();
                    // User info is read at click time, not at bind time, so the values are current
                    // when the page opens.
                    params.put("uin", TLUserManager.getUserInfo().identifier);
                    params.put("pid", TLUserManager.getUserInfo().platformId);
                    // Falls back to null when no session key has been stored under
                    // key_request_session_key.
                    params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", null));
                    String weburl = TLUrlManager.appendParams(withdrawConfigListBean.getSkipUrl(), params);
                    // the full url carries the session key, so only the base url is logged
                    TLLogger.debug("weburl EARN", withdrawConfigListBean.getSkipUrl());
                    intent.putExtra("weburl", weburl);
                    getContext().startActivity(intent);
                    // Dismissed after startActivity, so the dialog closes as the web page opens.
                    dismiss();
                }
            });
        }
    }
}
