/*
 * Forwards a tap on an avatar in the users head list to the fragment's showUserInfoWindow4,
 * passing the tapped user unchanged.
 */
package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.TLUsersHeadAdapter;

class HeadItemClickCallback implements TLUsersHeadAdapter.UserHeadItemClickListener {
    final TLMultiFragment fragment;

    HeadItemClickCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(TLUserChat userInfo) {
        fragment.showUserInfoWindow4(userInfo);
    }
}
