package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultAdapter$2 implements View.OnClickListener {
    final MultAdapter adapter;
    final MicUserData data;
    final int position;

    MultAdapter$2(MultAdapter multAdapter, int i, MicUserData micUserData) {
        adapter = multAdapter;
        data = micUserData;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Fires for any seat, with the data slot as index. The user is null when the seat was
        // empty at bind time.
        if (adapter.listener != null) {
            MultAdapter.onChatItemClickListener listener = adapter.listener;
            int index = adapter.toDataIndex(position);
            MicUserData micUserData = data;
            listener.onAddClick(index, micUserData == null ? null : micUserData.getBaseMicUserInfo());
        }
    }
}
