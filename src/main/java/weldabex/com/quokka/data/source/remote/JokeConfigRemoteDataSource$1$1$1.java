package weldabex.com.quokka.data.source.remote;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;

/**
 * Subclassed so Gson can read the full generic type List<TLADInfo> at runtime.
 */
class JokeConfigRemoteDataSource$1$1$1 extends TypeToken<List<TLADInfo>> {
    final JokeConfigRemoteDataSource$1$1 outer;

    JokeConfigRemoteDataSource$1$1$1(JokeConfigRemoteDataSource$1$1 handler)
    {
        outer = handler;
    }
}
