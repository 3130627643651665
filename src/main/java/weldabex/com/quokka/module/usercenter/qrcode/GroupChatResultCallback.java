/*
 * Turns the answer to a group membership check for a scanned group QR code into navigation. A
 * member goes to the group chat, and a non-member goes to the join page built from the code's
 * sender, group and creation date. A failed check goes to the invalid-code result screen. Every
 * path then finishes the scanning activity.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.message.GroupQrEntryActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

class GroupChatResultCallback implements DataCallback<Boolean> {
    final int groupId;
    final int uin;
    final String createTime;
    final String rawResult;
    final TLScanQRCodeActivity activity;

    GroupChatResultCallback(TLScanQRCodeActivity activity, int groupId, int uin, String createTime, String rawResult) {
        this.activity = activity;
        this.groupId = groupId;
        this.uin = uin;
        this.createTime = createTime;
        this.rawResult = rawResult;
    }

    @Override
    public void onSuccess(@NonNull Boolean isInGroupChat) {
        if (isInGroupChat) {
            // 已经在群聊里了，则打开该群
            TLMessageActivity.startGroup(activity, null, groupId);
        } else {
            // 不在群里，打开扫码入群页
            GroupQrEntryActivity.start(activity.activity, uin, groupId, createTime);
        }
        // Both branches close the scanner, so going back from the next screen skips it.
        activity.finish();
    }

    @Override
    public void onFailure(int code, @Nullable String msg) {
        // 报错，跳转到扫描结果页
        TLScanResultActivity.start(activity.activity, 1, rawResult);
        activity.finish();
    }
}
