package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

import weldabex.com.quokka.common.util.user.TLUserManager;

class MultAdapter$1 implements View.OnClickListener {

    final MultAdapter adapter;
    final MicUserData data;
    final int position;

    MultAdapter$1(MultAdapter multAdapter, MicUserData micUserData, int i) {
        adapter = multAdapter;
        data = micUserData;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Only the seat's own user or a manager can toggle mute, and only on an occupied seat. The
        // listener gets the new state before the local flag flips.
        if (adapter.listener != null && data != null && (data.getUin() == TLUserManager.getUserInfo().numUin() || adapter.isManager)) {
            boolean z = !data.isMute();
            adapter.listener.onMuteClick(adapter.toDataIndex(position), z, data.getBaseMicUserInfo());
            data.setMuteState(z);
            adapter.notifyItemChanged(position);
        }
    }
}
