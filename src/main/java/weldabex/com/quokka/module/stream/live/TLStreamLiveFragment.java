package weldabex.com.quokka.module.stream.live;

/**
 * 单人直播间的观看画面。It plays the room's stream exactly as the party room's live fragment
 * does, and reports to the same LiveStateCallback.
 */
public class TLStreamLiveFragment extends TLMultStreamLiveFragment {
}
