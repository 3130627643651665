package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultAdapter$4 implements View.OnClickListener {

    final MultAdapter adapter;
    final MicUserData data;
    final int position;

    MultAdapter$4(MultAdapter multAdapter, MicUserData micUserData, int i) {
        adapter = multAdapter;
        data = micUserData;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Same as the name tap. Empty seats are ignored, and the index passed is the data slot.
        if (adapter.listener != null && data != null) {
            adapter.listener.onAvatarClick(adapter.toDataIndex(position), data.getBaseMicUserInfo());
        }
    }
}
