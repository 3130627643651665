/*
 * Holds the packet's fields until show, which asks DataHelper for the creator's profile and, on
 * success, opens RedDetailActivity with the avatar, display name, greeting and packet id. It shows
 * no dialog of its own.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;

/**
 * Shows an already opened red packet: loads the sender's profile, then opens its detail page.
 */
public class RedPacketDetailDialog {
    private Context context;
    private int creator;
    private int packetId;
    private String greet;

    public RedPacketDetailDialog(Context context, int creator, int packetId, String greet) {
        this.context = context;
        this.creator = creator;
        this.packetId = packetId;
        this.greet = greet;
    }

    public void show() {
        DataHelper.getInstance().loadUserInfo(creator, 0, new DataCallback<TLUserInfo>() {
            @Override
            public void onSuccess(@NonNull TLUserInfo user) {
                RedDetailActivity.start(context, user.getAvatarUrl(), user.toDisplayName(), greet, packetId);
            }

            @Override
            public void onFailure(int errCode, @Nullable String desc) {
                // Uses the failure description when one is given, otherwise a fixed English text;
                // nothing else happens on failure.
                Toast.makeText(context, desc != null ? desc : "Failed to load red packet detail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
