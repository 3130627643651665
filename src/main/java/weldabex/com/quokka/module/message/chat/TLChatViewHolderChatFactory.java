/*
 * Turns chat message type codes into view types and builds the matching view holder for each.
 * getViewType collapses some codes to a plain left or right bubble, passes a set of codes through
 * unchanged, maps group codes to VIEW_TYPE_GROUP_TIP and turns anything else into 0.
 * createViewHolder then inflates a left, right or group item layout. For pass-through codes it
 * also gives the holder a content layout for its ViewStub. Both methods must be changed together
 * when a code is added.
 */
package weldabex.com.quokka.module.message.chat;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;

/**
 * 分视图工厂
 */
public class TLChatViewHolderChatFactory {

    /**
     * These values share one number space with the pass-through codes in getViewType. A
     * pass-through code of 1, 2 or 1000 would therefore pick the wrong holder.
     */
    private final static int VIEW_TYPE_LEFT = 1;
    private final static int VIEW_TYPE_RIGHT = 2;

    public final static int VIEW_TYPE_GROUP_TIP = 1000;

    public static ViewHolderChatBase createViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View itemView;
        ViewHolderChatBase viewHolder;

        // Each left and right pair differs only in item layout and holder class. The second
        // constructor argument picks the content layout inflated into the holder's stub. The
        // one-argument holders use the default view_tl_chat_msg content.
        switch (viewType) {
        case VIEW_TYPE_LEFT:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView);
            break;
        case VIEW_TYPE_RIGHT:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView);
            break;
        case 19:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView, R.layout.view_tl_chat_msg_emotion);
            break;
        case 18:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView, R.layout.view_tl_chat_msg_emotion);
            break;
        case 21:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView, R.layout.view_tl_chat_msg_web);
            break;
        case 20:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView, R.layout.view_tl_chat_msg_web);
            break;
        case 101:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView, R.layout.view_tl_chat_msg_red_packet);
            break;
        case 100:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView, R.layout.view_tl_chat_msg_red_packet);
            break;
        case 23:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView, R.layout.view_tl_chat_msg_joke);
            break;
        case 22:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView, R.layout.view_tl_chat_msg_joke);
            break;
        // Codes 25 and 203 arrive here unchanged from getViewType and share the joke content
        // layout with 23.
        case 25:
        case 203:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView, R.layout.view_tl_chat_msg_joke);
            break;
        case 24:
            itemView = layoutInflater.inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new ViewHolderChatRight(itemView, R.layout.view_tl_chat_msg_joke);
            break;
        case VIEW_TYPE_GROUP_TIP:
            itemView = layoutInflater.inflate(R.layout.chat_item_group, parent, false);
            viewHolder = new ViewHolderChatTip(itemView);
            break;
        // This branch catches view type 0 from getViewType, and also pass-through 204, which has
        // no case here. Both get a plain left holder with the default content.
        default:
            itemView = layoutInflater.inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new ViewHolderChatLeft(itemView);
            break;
        }

        return viewHolder;
    }

    /**
     * Example: message type 5 maps to VIEW_TYPE_LEFT (1), so createViewHolder builds a left item
     * with the default content. Message type 21 stays 21 and gets a left item with the web
     * content. Type 105 becomes 1000 and gets a group tip holder.
     */
    public static int getViewType(int messageType) {

        int viewType;
        switch (messageType) {
        case 2:
        case 4:
        case 5:
        case 7:
        case 11:
        case 9:
        case 13:
        case 15:
        case 17:
            viewType = VIEW_TYPE_LEFT;
            break;
        case 3:
        case 1:
        case 6:
        case 10:
        case 12:
        case 8:
        case 14:
        case 16:
            viewType = VIEW_TYPE_RIGHT;
            break;
        // these message types are used directly as view types
        case 19:
        case 18:
        case 100:
        case 101:
        case 20:
        case 21:
        case 22:
        case 23:
        case 25:
        case 24:
        case 203:
        case 204:
            viewType = messageType;
            break;
        case 102:
        case 103:
        case 108:
        case 107:
        case 106:
        case 105:
        case 104:
        case 109:
            viewType = VIEW_TYPE_GROUP_TIP;
            break;
        // Unlisted codes yield 0, which matches no case in createViewHolder and so falls to its
        // default.
        default:
            viewType = 0;
            break;
        }
        return viewType;
    }
}
