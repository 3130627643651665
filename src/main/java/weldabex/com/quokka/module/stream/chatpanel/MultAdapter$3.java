package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultAdapter$3 implements View.OnClickListener {

    final MultAdapter adapter;
    final MicUserData data;
    final int position;

    MultAdapter$3(MultAdapter multAdapter, MicUserData micUserData, int i) {
        adapter = multAdapter;
        data = micUserData;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Tapping the name does the same as tapping the avatar. Empty seats ignore the tap.
        if (adapter.listener != null && data != null) {
            adapter.listener.onAvatarClick(adapter.toDataIndex(position), data.getBaseMicUserInfo());
        }
    }
}
