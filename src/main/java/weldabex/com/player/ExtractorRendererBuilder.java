/*
 * Gives the player's underlying media player one source URI with a User-Agent header, then reports
 * back to the player through exactly one of two callbacks. All the work happens at once inside
 * buildRenderers, so cancel has nothing to stop.
 */
package weldabex.com.player;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a plain file or http(s) clip on the player, sending the given user agent.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        try {
            player.getMediaPlayer().setDataSource(context, uri, headers);
        } catch (Exception e) {
            player.onRenderersError(e);
            return;
        }
        player.onRenderersBuilt();
    }

    @Override
    public void cancel() {
    }
}
