/*
 * Runs on a worker thread after a phone lookup and writes the chat peer to the local database. It
 * saves a contact from the peer's name, the looked-up phone and the numeric uin. It then creates a
 * user-info row if none exists for that uin, or fills in an empty nickname.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

class SavePeerContactTask implements Runnable {
    final PhoneUinHandler handler;

    SavePeerContactTask(PhoneUinHandler handler) {
            this.handler = handler;
        }

    @Override
    public void run() {
        TLDBContactDaoTool.getInstance().saveContact(this.handler.chatView.peerUser.name, this.handler.phone, this.handler.chatView.peerUser.numUin(), false);
        TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findUserInfo(this.handler.chatView.peerUser.numUin());
        if (info == null) {
            TLDBUserInfo tldbUserInfo = new TLDBUserInfo();
            tldbUserInfo.setGender(this.handler.chatView.peerUser.numUin());
            tldbUserInfo.setAge(this.handler.chatView.peerUser.numPid());
            tldbUserInfo.setNickname(this.handler.chatView.peerUser.name);
            TLDBUserInfoDaoTool.getInstance().saveUserInfo(tldbUserInfo);
        } else if (TextUtil.isEmpty(info.getNickname())) {
            info.setNickname(this.handler.chatView.peerUser.name);
            TLDBUserInfoDaoTool.getInstance().saveUserInfo(info);
        }
    }
}
