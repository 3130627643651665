/*
 * Shows one phone contact row of the friend list. onCreateViewHolder inflates friend_item_contact
 * into the nested ViewHolder, and onBindViewHolder hands the contact to ViewHolder.bind, which
 * stores it and fills name and phone. The click listener is installed once per holder and reads
 * the stored contact at tap time, so a recycled holder opens the chat for whichever contact it was
 * last bound to.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.db.TLDBContact;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * A phone contact row of the friend list; a tap opens a chat with the contact's number.
 */
public class FriendContactsViewBinder extends ItemViewBinder<TLDBContact, FriendContactsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.friend_item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TLDBContact item) {
        holder.bind(item);
    }

    static class ViewHolder extends TLViewHolder {
        private TextView nameView;
        private TextView phoneView;
        /**
         * Last contact bound; it stays null until the first bind, and a tap before then does
         * nothing.
         */
        private TLDBContact contact;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_name);
            phoneView = (TextView) findView(R.id.tv_phone);
            itemView.setOnClickListener(v -> openChat());
        }

        void bind(TLDBContact contact) {
            this.contact = contact;
            nameView.setText(contact.getName());
            phoneView.setText(contact.getPhone());
        }

        private void openChat() {
            if (contact == null) {
                return;
            }
            // A minimal user is built from the contact's uin and name with 0 as the third
            // argument; the phone number goes to the chat screen separately.
            TLUserBase user = new TLUserBase(contact.getContactUin(), contact.getName(), 0);
            TLMessageActivity.startWithPhone(getContext(), user, contact.getPhone());
        }
    }
}
