/*
 * Renders a red-packet refund notice from a SeekIm.RedPaper: the binder inflates the refund layout
 * and passes each paper to the holder. bind sets the title and full send time, builds the amount
 * text with a smaller unit suffix, fills a table of title/message rows, and wires the bottom label
 * to the first MsgUrl, which opens in a web view. When there are no descriptions or no URL, the
 * table is emptied and the label is cleared, so a recycled holder shows nothing from the previous
 * paper.
 */
package weldabex.com.quokka.module.seeking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.web.TLWebViewActivity;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;

//公众号红包返回
class PublicRedPacketRefundViewBinder extends TLItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindPaper((ViewHolder) holder, (SeekIm.RedPaper) item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.public_item_red_refund, parent, false);
        return new ViewHolder(root);
    }

    protected void bindPaper(@NonNull ViewHolder holder, @NonNull SeekIm.RedPaper paper) {
        holder.bind(paper);
    }


    static class ViewHolder extends TLViewHolder {
        private LinearLayout topLayout;
        private TextView titleView;
        private TextView timeView;
        private TextView contentTitleView;
        private TextView moneyView;
        private TableLayout descTable;
        private TextView bottomView;

        private LayoutInflater inflater;

        public ViewHolder(View itemView) {
            super(itemView);
            this.topLayout = (LinearLayout) findView(R.id.ll_top);
            this.titleView = (TextView) findView(R.id.tv_title);
            this.timeView = (TextView) findView(R.id.tv_time);
            this.contentTitleView = (TextView) findView(R.id.tv_content_title);
            this.moneyView = (TextView) findView(R.id.tv_money);
            this.descTable = (TableLayout) findView(R.id.tl_desc);
            this.bottomView = (TextView) findView(R.id.tv_bottom);
            // The inflater comes from the item view's context and is kept for creating description
            // rows on every bind.
            this.inflater = LayoutInflater.from(itemView.getContext());
        }

        void bind(SeekIm.RedPaper paper) {
            this.titleView.setText(paper.getTitle());
            this.timeView.setText(DateUtils.formatFullDateTime(paper.getSendTime()));
            this.contentTitleView.setText(paper.getMoneyTitle());
            String moneyUnit = paper.getMoneyName();
            // The amount is formatted first and trailing zeros are then trimmed from that text;
            // the unit, if any, is appended afterwards.
            String moneyText = TLMoneyUtil.trimTrailingZeros(TLMoneyUtil.formatMoney(paper.getMoney()));
            // With no unit name the plain amount text is shown without spans.
            if (moneyUnit == null) {
                this.moneyView.setText(moneyText);
            } else {
                // For example, money text "12.5" and unit "pts" give "12.5 pts".
                moneyText = String.format("%s %s", moneyText, moneyUnit);
                SpannableString spannableString;
                spannableString = new SpannableString(moneyText);
                // lastIndexOf finds the appended unit even if the same characters also occur in
                // the digits; for "12.5 pts" it returns 5.
                int unitIndex = moneyText.lastIndexOf(moneyUnit);
                // The span runs from the unit to the end, 5 to 8 in the example, and sets the unit
                // to 20 dp because the true flag makes the size density-independent; the amount
                // keeps the view's own size.
                spannableString.setSpan(new AbsoluteSizeSpan(20, true), unitIndex, moneyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.moneyView.setText(spannableString);
            }

            bindDescriptions(paper.getMsgValueList());

            // Only the first MsgUrl is used even when several are present; with none, bindUrl gets
            // null and clears the label.
            if (paper.getMsgUrlCount() > 0) {
                bindUrl(paper.getMsgUrl(0)); //取第一个
            } else {
                this.bindUrl((SeekIm.MsgUrl) null);
            }
        }

        //bind("key", "value") model
        private void bindDescriptions(List<SeekIm.MsgValue> msgValueList) {
            // Clearing before the empty check both removes rows left from a previous paper and
            // leaves the table empty when the new list is null or empty.
            this.descTable.removeAllViews();
            if (TLListUtils.isEmpty(msgValueList)) {
                return;
            }
            for (SeekIm.MsgValue msgValue : msgValueList) {
                View root = this.inflater.inflate(R.layout.public_item_red_refund_desc, this.descTable, false);
                TextView name = (TextView) root.findViewById(R.id.tv_name);
                TextView value = (TextView) root.findViewById(R.id.tv_value);
                // Each row shows the MsgValue title as its name and its msg as its value, added in
                // list order.
                name.setText(msgValue.getTitle());
                value.setText(msgValue.getMsg());
                this.descTable.addView(root);
            }
        }

        private void bindUrl(final SeekIm.MsgUrl url) {
            if (url == null) {
                this.bottomView.setText(null);
                // The listener is cleared together with the text so that tapping the blank label
                // cannot open a previous paper's link.
                this.bottomView.setOnClickListener(null);
            } else {
                this.bottomView.setText(url.getMsgTitle());
                this.bottomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The MsgUrl is captured as final, so the tap opens the URL of the paper
                        // this row was bound to, with mode 0.
                        TLWebViewActivity.startWebViewWithMode(getContext(), url.getUrl(), 0); //选择打开的模式和样式
                    }
                });
            }
        }
    }
}
