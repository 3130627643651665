/*
 * Feeds an ExpandableListView with two fixed groups: the phone contacts at group 0 and three share
 * channel labels at group 1. setContacts replaces the adapter's own copy of the contacts and
 * triggers a redraw. getGroupView draws each header with its arrow, and getChildView reuses a view
 * holder and hands off to bindContact or bindChannel by group. Each row click is routed to the
 * OnContactInviteCallback registered through setInviteCallback.
 */
package weldabex.com.quokka.module.friend;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.model.TLInviteText;
import weldabex.com.quokka.common.util.TLQRCodeUtil;

public class ExpandContactsAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExpandContactsAdapter";

    /**
     * Group positions: the address book is group 0 and the channel list is group 1, matching the
     * fixed count of 2 from getGroupCount.
     */
    public static final int GROUP_ADDRESS_BOOK = 0;
    public static final int GROUP_CHANNEL = 1;

    /**
     * Channel child positions index channelNames in this order and are passed unchanged to
     * onChannelSelected, so reordering the array changes which platform a row shares to.
     */
    public static final int CHANNEL_WECHAT = 0;
    public static final int CHANNEL_QQ = 1;
    public static final int CHANNEL_WEIBO = 2;

    /**
     * The adapter's own list, filled by setContacts instead of holding the caller's list.
     */
    private ArrayList<TLContact> contacts;
    /**
     * String resource ids of the channel labels, indexed by the CHANNEL_* constants.
     */
    private int[] channelNames;
    private Random random;
    OnContactInviteCallback callback;
    private TLInviteText inviteText;

    public ExpandContactsAdapter() {
        super();
        random = new Random();
        contacts = new ArrayList<>();
        channelNames = new int[]{
                R.string.friend_wechat_channel,
                R.string.friend_qq_channel,
                R.string.friend_weibo_channel
        };
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears them. Because the
     * entries are copied into the adapter's own list, later adds or removes on the argument don't
     * show until the next call.
     */
    public void setContacts(List<TLContact> contacts) {
        if (contacts == null) {
            return;
        }
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void setInviteCallback(OnContactInviteCallback callback) {
        this.callback = callback;
    }
    @Override
    public int getGroupCount() {
        return 2;
    }

    /**
     * The contacts group follows the list size (0 when it is empty), and the channel group always
     * has three children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == GROUP_ADDRESS_BOOK) {
            return contacts == null ? 0 : contacts.size();
        } else {
            return channelNames.length;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns a TLContact for group 0, and for group 1 an Integer resource id, or null for a
     * channel index past the array.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == GROUP_ADDRESS_BOOK) {
            return TLListUtils.getItem(contacts, childPosition);
        } else {
            if (childPosition < channelNames.length) {
                return channelNames[childPosition];
            } else {
                return null;
            }
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across the two groups and shift as contacts change, which is why
     * hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Both headers share one layout. Only the title, the left icon and the up or down arrow
     * (chosen by isExpanded) differ.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_expand_contacts, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.iv_left);
        if (groupPosition == GROUP_ADDRESS_BOOK) {
            titleText.setText(R.string.friend_address_book);
            iconImage.setImageResource(R.drawable.ic_address_book);
        } else {
            titleText.setText(R.string.friend_other_channels);
            iconImage.setImageResource(R.drawable.ic_other_channel);
        }
        ImageView rightImage = (ImageView) convertView.findViewById(R.id.iv_right);
        if (isExpanded) {
            rightImage.setImageResource(R.drawable.ic_friend_up);
        } else {
            rightImage.setImageResource(R.drawable.ic_friend_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        ContactViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_expand_contacts_child, parent, false);
            holder = new ContactViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_contact_child_lay);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.actionText = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        if (groupPosition == GROUP_ADDRESS_BOOK) {
            bindContact(holder, childPosition);
        } else {
            bindChannel(holder, childPosition);
        }
        return convertView;
    }

    /**
     * The contact is looked up by position. If none is found, the row is left showing whatever it
     * was bound to before.
     */
    private void bindContact(ContactViewHolder holder, final int childPosition) {
        final TLContact contact = TLListUtils.getItem(contacts, childPosition);
        if (contact == null) {
            return;
        }
        holder.nameText.setText(contact.name);
        // This is reset to visible because a recycled row may come from the channel group, where
        // bindChannel hides this text.
        holder.descText.setVisibility(View.VISIBLE);
        holder.descText.setText(contact.phone);
        holder.actionText.setText(R.string.friend_invite);
        // The listener is replaced on every bind, so a recycled row invites the contact it now
        // shows and not one bound earlier.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onContactInvite(contact);
            }
        });
    }

    /**
     * position is final so that the click handler reports the channel this row was bound to.
     */
    private void bindChannel(ContactViewHolder holder, final int position) {
        if (position >= channelNames.length) {
            return;
        }
        holder.descText.setVisibility(View.GONE);
        holder.nameText.setText(channelNames[position]);
        holder.actionText.setText(R.string.friend_channel_choose);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR bitmap and its file are fetched when the row is clicked. The callback
                // runs only when a file exists, and it receives the file's absolute path for
                // platforms that share by path.
                Bitmap icon = TLQRCodeUtil.loadShareQrcodeBitmap();
                File imageFile = TLQRCodeUtil.getShareQrcodeFile();
                if (imageFile != null) {
                    String imagePath = imageFile.getAbsolutePath();
                    callback.onChannelSelected(position, icon, imagePath);
                }
            }
        });
    }

    /**
     * Returning false leaves clicks to the container listeners set in the bind methods.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Implemented by the hosting screen, with one method for row clicks in each group.
     */
    public interface OnContactInviteCallback {
        void onContactInvite(TLContact contact);

        /**
         * position is a CHANNEL_* value, icon is whatever loadShareQrcodeBitmap returned, and
         * backupImage is the QR file path.
         */
        void onChannelSelected(int position, Bitmap icon, String backupImage);
    }

    class ContactViewHolder {
        RelativeLayout container;
        TextView nameText, descText, actionText;
    }
}
