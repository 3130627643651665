package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;

/**
 * Delivers loaded columns to the fragment.
 */
class TLJokeFragment$5 implements DataCallback<List<FunnyColumn>> {
    final TLJokeFragment fragment;
    final long startTime;

    TLJokeFragment$5(TLJokeFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    public void onSuccess(@NonNull List<FunnyColumn> result) {
        long now = System.currentTimeMillis();
        // The fragment itself ignores empty results and duplicates of what it already shows.
        this.fragment.onColumnsLoaded(result);
    }

    /**
     * Failures are ignored; whatever columns were shown before stay on screen.
     */
    public void onFailure(int code, @Nullable String message) {
    }
}
