/*
 * Renders one official-account message row in a RecyclerView: onCreateViewHolder inflates the
 * notify layout into a ViewHolder, and onBindViewHolder casts the item to TLIMMessage and passes
 * it to the holder's bind. The holder fills the time, text and sender avatar, and keeps the
 * message's attach info. A click label is shown only when that info is non-empty; tapping it
 * parses the info as a Funny and opens the joke detail screen.
 */
package weldabex.com.quokka.module.seeking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLTimeUtil;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

//用于显示公众号发来的消息(点击后转到详情页面)
class PublicFunnySecretaryViewBinder extends TLItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume the adapter routes only TLIMMessage items to this binder; any other
        // item type throws ClassCastException here.
        bindMessage((ViewHolder)holder, (TLIMMessage) item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.public_item_funny_system_notify, parent, false);
        return new ViewHolder(root);
    }

    protected void bindMessage(@NonNull ViewHolder holder, @NonNull TLIMMessage message) {
        holder.bind(message);
    }

    static class ViewHolder extends TLViewHolder {
        protected TextView timeView;
        protected SelectableRoundedImageView avatarView;
        protected TextView contentView;
        protected TextView clickView;
        protected RelativeLayout contentLayout;
        private TLIMMessage message ;        //消息内容
        /**
         * Read by the click listener when the label is tapped, not when the row is bound, so a
         * recycled holder opens the detail for the message it was last bound to.
         */
        String attachInfo ;                  //附加数据

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bind(TLIMMessage message) {
            this.message = message ;
            // Stored before the views are filled because the listener set up in bindViews depends
            // on this field.
            attachInfo = message.getAttachInfo();

            String time = TLTimeUtil.formatTimestamp(message.getTime());
            timeView.setText(time);
            contentView.setText(message.getContent());

            final TLUserBase user = message.getSrcUser();
            // With no source user the avatar is left untouched, so the view keeps whatever image
            // it already had.
            if (user != null) {
                TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
            }

            //根据消息是否有attachInfo数据决定是否显示点击按钮
            if(TextUtil.isEmpty((CharSequence) attachInfo)){
                clickView.setVisibility(View.GONE);
            }else {
                clickView.setVisibility(View.VISIBLE);
            }
        }

        private void bindViews(View root) {
            timeView = ((TextView) root.findViewById(R.id.tv_time));
            avatarView = (SelectableRoundedImageView) root.findViewById(R.id.sriv_head);
            contentView = ((TextView) root.findViewById(R.id.tv_content));
            clickView = (TextView) root.findViewById(R.id.tv_click);
            contentLayout = (RelativeLayout) root.findViewById(R.id.ll_content);

            // The listener is attached once per holder in the constructor and reused across binds;
            // it reads attachInfo fresh on each tap.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The JSON is parsed on every tap rather than at bind time; if fromJson gives
                    // null, the tap does nothing.
                    Funny funny = GsonBinder.fromJson(attachInfo, Funny.class) ;
                    if(funny == null){
                        return ;
                    }
                    JokeDetailActivity.startWithFunny(getContext(),funny);
                }
            });

        }


    }

}
