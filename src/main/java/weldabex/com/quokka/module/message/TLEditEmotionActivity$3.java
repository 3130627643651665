package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLEditEmotionActivity$3
extends TLHttpDefaultResponseHandler {
    final TLEditEmotionActivity activity;
    final ArrayList val$list;
    final ArrayList val$list1;

    TLEditEmotionActivity$3(TLEditEmotionActivity tLEditEmotionActivity, ArrayList arrayList, ArrayList arrayList2) {
        this.activity = tLEditEmotionActivity;
        this.val$list = arrayList;
        this.val$list1 = arrayList2;
    }

    @Override
    protected void onDataSuccess(@NonNull String string2, @NonNull JSONObject jSONObject) {
        for (TLEmotion tLEmotion : (ArrayList<TLEmotion>)this.val$list) {
            tLEmotion.setSelected(false);
        }
        this.val$list.clear();
        this.activity.emotions.clear();
        this.activity.emotions.addAll(this.val$list1);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.saveEmotions();
        // The title is refreshed because the count changed.
        this.activity.updateTitle();
        this.activity.updateButtons();
    }

    @Override
    protected void onFinish(String string2) {
        super.onFinish(string2);
        this.activity.hideLoading();
    }
}
