package weldabex.com.quokka.module.message;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLEmotion;

/**
 * Captures the generic type ArrayList<TLEmotion> so Gson can parse the upload result.
 */
class TLEditEmotionActivity$1$1
extends TypeToken<ArrayList<TLEmotion>> {
    final TLEditEmotionActivity$1 this$0;

    TLEditEmotionActivity$1$1(TLEditEmotionActivity$1 tLEditEmotionActivity$1) {
        this.this$0 = tLEditEmotionActivity$1;
    }
}
