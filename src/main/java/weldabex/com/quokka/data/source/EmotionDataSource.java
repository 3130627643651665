/*
 * Declares loading and saving of the emotion list for one package id, with loads answered
 * asynchronously through a callback, on top of IDataSource.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.data.DataCallback;

public interface EmotionDataSource extends IDataSource {
    void loadEmotions(@NonNull String packageId, @NonNull DataCallback<List<TLEmotion>> callback);
    void saveEmotions(@NonNull String packageId, List<TLEmotion> emotions);
}
