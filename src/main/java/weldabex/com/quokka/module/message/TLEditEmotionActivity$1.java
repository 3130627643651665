package weldabex.com.quokka.module.message;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;

class TLEditEmotionActivity$1
extends GUploadCallBack.EmptyUploadCallBack {
    final TLEditEmotionActivity activity;

    TLEditEmotionActivity$1(TLEditEmotionActivity tLEditEmotionActivity) {
        this.activity = tLEditEmotionActivity;
    }

    @Override
    public void onComplete(int n, String string2) {
        TLLogger.debug("TLEditEmotionActivity", "onFinishWithError() called with: key = [" + n + "], result = [" + string2 + "]");
        // Cleared first so a later compression finish does not upload these paths again.
        this.activity.pendingPaths.clear();
        ArrayList arrayList = (ArrayList)GsonBinder.fromJson(string2, new TLEditEmotionActivity$1$1(this).getType());
        TLEditEmotionActivity.access$5100(this.activity, arrayList);
        this.activity.saveEmotions();
        this.activity.hideLoading();
    }
}
