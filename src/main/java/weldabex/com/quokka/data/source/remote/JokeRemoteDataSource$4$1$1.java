package weldabex.com.quokka.data.source.remote;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import weldabex.com.quokka.module.joke.bean.FunnyColumn;

/**
 * Captures ArrayList<FunnyColumn> so Gson keeps the element type while parsing.
 */
class JokeRemoteDataSource$4$1$1 extends TypeToken<ArrayList<FunnyColumn>> {
    final JokeRemoteDataSource$4$1 parent;

    JokeRemoteDataSource$4$1$1(JokeRemoteDataSource$4$1 handler) {
        parent = handler;
    }
}
