package weldabex.com.quokka.module.message;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

/**
 * Runs on a worker thread and writes the peer's contact and user info to the database.
 */
class TLChatViewBase$23$1 implements Runnable {
    final TLChatViewBase$23 this$1;

    TLChatViewBase$23$1(TLChatViewBase$23 this$1) {
            this.this$1 = this$1;
        }

    @Override
    public void run() {
        TLDBContactDaoTool.getInstance().saveContact(this.this$1.this$0.peerUser.name, this.this$1.val$uin, this.this$1.this$0.peerUser.numUin(), false);
        // User info is looked up by the peer's numeric uin.
        TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findUserInfo(this.this$1.this$0.peerUser.numUin());
        // A missing record is created from peerUser's values.
        if (info == null) {
            TLDBUserInfo tldbUserInfo = new TLDBUserInfo();
            tldbUserInfo.setGender(this.this$1.this$0.peerUser.numUin());
            tldbUserInfo.setAge(this.this$1.this$0.peerUser.numPid());
            tldbUserInfo.setNickname(this.this$1.this$0.peerUser.name);
            TLDBUserInfoDaoTool.getInstance().saveUserInfo(tldbUserInfo);
        } else if (TextUtil.isEmpty(info.getNickname())) {
            info.setNickname(this.this$1.this$0.peerUser.name);
            TLDBUserInfoDaoTool.getInstance().saveUserInfo(info);
        }
    }
}
