/*
 * Implements NearbyContract.Presenter with every operation left without effect: loads, refresh,
 * keyword updates and lifecycle calls return at once, so nothing is fetched and nothing reaches
 * the view field, which no method here assigns.
 */
package weldabex.com.quokka.module.nearby;

import org.json.JSONObject;

public class NearbyPresenter implements NearbyContract.Presenter {
    private NearbyContract.View view;

    @Override
    public void loadNearby(int page, int uin) {

    }

    @Override
    public void loadSeeking(int playerId, int uin) {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadDetail(int playerId, int uin) {

    }

    @Override
    public void handleResponse(JSONObject response, int code) {

    }

    @Override
    public void updateKeyword(String keyword) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean hasMore() {
        // Reporting false tells any caller that no further page can be loaded.
        return false;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }
}
