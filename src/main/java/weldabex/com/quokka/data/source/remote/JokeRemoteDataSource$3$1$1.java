package weldabex.com.quokka.data.source.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import weldabex.com.quokka.module.joke.bean.Funny;

/**
 * Captures ArrayList<Funny> so Gson keeps the element type while parsing.
 */
class JokeRemoteDataSource$3$1$1 extends TypeToken<ArrayList<Funny>> {
    final JokeRemoteDataSource$3$1 parent;

    JokeRemoteDataSource$3$1$1(JokeRemoteDataSource$3$1 requestCallback) {
        parent = requestCallback;
    }
}
