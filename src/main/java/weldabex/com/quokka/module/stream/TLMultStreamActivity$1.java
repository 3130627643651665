/*
 * Reacts to headset plug changes by logging the new state and passing the activity and the negated
 * plugged flag to AudioUtil.a.
 */
package weldabex.com.quokka.module.stream;

import android.util.Log;

import owt.sample.utils.AudioUtil;

class TLMultStreamActivity$1 implements HeadsetPlugReceiver.HeadsetPlugCallback {
    final TLMultStreamActivity activity;

    TLMultStreamActivity$1(TLMultStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlugChanged(HeadsetPlugReceiver receiver, boolean plugged) {
        Log.d("TLMultStreamActivity", "setSpeakerphoneOn: " + plugged);
        AudioUtil.a(this.activity, !plugged);
    }
}
