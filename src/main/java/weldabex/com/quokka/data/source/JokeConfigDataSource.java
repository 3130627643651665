/*
 * The contract for saving and loading the advertisement list, implemented by the repository and by
 * the local and remote sources passed into it.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.data.DataCallback;

public interface JokeConfigDataSource {

    void saveAds(@NonNull List<TLADInfo> adList);

    void loadAds(@NonNull DataCallback<List<TLADInfo>> callback);
}
