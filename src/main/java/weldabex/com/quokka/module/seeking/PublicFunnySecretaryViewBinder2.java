/*
 * Renders a secretary system message row: the binder inflates the notify2 layout and passes each
 * TLIMMessage to the holder. bind shows the time and text, then uses the message's attach data
 * only if it is a JokeSecretary and calls bindSecretary. bindSecretary fills the title, a table of
 * key/value rows from the MsgValue list, a bottom label that opens the joke detail for the
 * attached Funny, and the content text color. A null secretary blanks or resets each of these
 * parts, so a recycled holder does not show the previous item's title, rows, action or color.
 */
package weldabex.com.quokka.module.seeking;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLTimeUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.bean.JokeSecretary;
import weldabex.com.quokka.module.seeking.bean.MsgValue;

//秘书系统消息条目显示
public class PublicFunnySecretaryViewBinder2 extends TLItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMessage((ViewHolder) holder, (TLIMMessage) item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.public_item_funny_system_notify2, parent, false);
        return new ViewHolder(root);
    }

    protected void bindMessage(@NonNull ViewHolder holder, @NonNull TLIMMessage message) {
        holder.bind(message);
    }

    public static class ViewHolder extends TLViewHolder {
        protected TextView titleView; //标题
        protected TextView timeView;
        protected TextView contentView;
        protected TableLayout descTable; //描述
        protected LinearLayout topLayout; //上半部分
        protected TextView bottomView; //底部

        private TLIMMessage message;
        private JokeSecretary secretary; //秘书对象

        /**
         * The field initializer runs after the super constructor returns and before bindViews, so
         * getContext is called on an already built holder; the inflater is then reused for every
         * description row.
         */
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        public void bind(TLIMMessage message) {
            this.message = message;

            String time = TLTimeUtil.formatTimestamp(message.getTime());
            timeView.setText(time);
            contentView.setText(message.getContent());


            // instanceof is false for null as well, so a message with no attach data or with some
            // other attach type takes the null path.
            if (this.message.getAttachData() instanceof JokeSecretary) {
                secretary = (JokeSecretary) this.message.getAttachData();
            } else {
                secretary = null;
            }

            bindSecretary(secretary);
        }

        public void bindSecretary(JokeSecretary secretary) {
            // The color starts from the base text color on every bind, so a custom color from an
            // earlier item on this recycled holder cannot carry over.
            int color = ContextCompat.getColor(getContext(), R.color.weldabex_base_text_color);
            if (secretary == null) {
                //无效消息
                bottomView.setVisibility(View.GONE);
                titleView.setText(null);
                bindDescriptions(null);
                bindAction(null);
            } else {
                //有效对象
                bottomView.setVisibility(View.VISIBLE);
                titleView.setText(secretary.getTitle());
                // The secretary's color string goes to ColorUtil with the base color passed as the
                // second argument; whatever it returns becomes the content text color below.
                color =ColorUtil.parseColorOrDefault(secretary.getColor(), color);
                bindDescriptions(secretary.getMsgValueList());
                bindAction(secretary.getFunny());
            }

            //统一设置文字的颜色
            contentView.setTextColor(color);
        }

        //描述(每一条)
        private void bindDescriptions(List<MsgValue> msgValueList) {
            // Clearing first matters for recycling: if the holder last showed 3 rows and the new
            // list has 2, skipping this would leave 5 rows. It also runs before the empty check,
            // so a null or empty list leaves the table empty.
            descTable.removeAllViews();

            if (TLListUtils.isEmpty(msgValueList)) {
                return;
            }

            for (MsgValue msgValue : msgValueList) {
                // Inflated with attachToRoot false so the row gets the table's layout params but
                // is added explicitly below, once per MsgValue, in list order.
                View root = this.inflater.inflate(R.layout.public_item_funny_system_notify_content, descTable, false);
                TextView nameView = (TextView) root.findViewById(R.id.tv_name);
                TextView valueView = (TextView) root.findViewById(R.id.tv_value);

                nameView.setText(msgValue.getKey());
                valueView.setText(msgValue.getValue());

                descTable.addView(root);
            }
        }

        //绑定动作
        private void bindAction(final Funny funny) {
            if (funny == null) {
                // Clears any listener from an earlier item so tapping the bottom cannot open a
                // stale Funny; the bottom view is also hidden on this path.
                bottomView.setOnClickListener(null);
            } else {
                bottomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Funny is captured as a final parameter, so each listener opens the
                        // detail for the item it was bound with.
                        JokeDetailActivity.startWithFunny(getContext(), funny);
                    }
                });
            }
        }

        private void bindViews() {
            titleView = (TextView) findView(R.id.tv_title);
            timeView = ((TextView) findView(R.id.tv_time));
            contentView = ((TextView) findView(R.id.tv_content));
            descTable = (TableLayout) findView(R.id.tl_desc);
            topLayout = (LinearLayout) findView(R.id.ll_top);
            bottomView = (TextView) findView(R.id.tv_bottom);
        }
    }
}
