/*
 * Sends the user on after a group-membership check that was started from a scanned group QR code.
 * A true result opens the group chat. A false result opens the group entry page with the code's
 * uin, group id and create time. A failed check shows the raw scanned text on the scan-result page
 * in mode 1.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.message.GroupQrEntryActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanResultActivity;

final class GroupQrScanCallback implements DataCallback<Boolean> {
    final Context context;
    final int groupId;
    final int uin;
    final String createTime;
    /**
     * qrContent is the full scanned text; it is used only by onFailure.
     */
    final String qrContent;

    GroupQrScanCallback(Context context, int groupId, int uin, String createTime, String qrContent) {
        this.context = context;
        this.groupId = groupId;
        this.uin = uin;
        this.createTime = createTime;
        this.qrContent = qrContent;
    }

    @Override
    public void onSuccess(@NonNull Boolean aBoolean) {
        if (aBoolean){/**已经在这个群里了，直接进入聊天界面*/
            TLMessageActivity.startGroup(context, null, groupId);
        } else {/**不在这个群里，进入详情页*/
            GroupQrEntryActivity.start(context, uin, groupId, createTime);
        }
    }

    /**
     * Two cases end here: a failed lookup, and an invalid or expired code, which TLQRCodeUtil
     * passes straight in with -1. Both show the same mode-1 result page.
     */
    @Override
    public void onFailure(int i, @Nullable String s) {
        TLScanResultActivity.start(context, 1, qrContent);
    }
}
