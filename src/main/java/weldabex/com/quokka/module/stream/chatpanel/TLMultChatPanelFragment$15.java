/*
 * Decode callback for a task gift that plays with full lyric and audio setup. The userAdd and
 * endById flags are captured at creation and handed to audioHelper.play once playback starts.
 * Decoded chunks go to playDecodedEntity, and failures are only logged.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

import com.weldabex.common.util.TLLogger;
import com.weldabex.lyric.LyricUtils;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

class TLMultChatPanelFragment$15
        implements TLDecodeHelper.Callback {
    final TLMultChatPanelFragment fragment;
    /**
     * Captured flag, forwarded unchanged to audioHelper.play.
     */
    final boolean userAdd;
    final boolean endById;

    TLMultChatPanelFragment$15(TLMultChatPanelFragment paramTLMultChatPanelFragment, boolean paramBoolean1, boolean paramBoolean2) {
        this.fragment = paramTLMultChatPanelFragment;
        this.userAdd = paramBoolean1;
        this.endById = paramBoolean2;
    }

    @Override
    public void onFailed(int paramInt, String paramString) {
        TLLogger.log("TLMultChatPanelFragment", "onFailed: " + paramString, 6);
    }

    @Override
    public void onPlay(TLTaskGift paramTLTaskGift, String paramString) {
        TLLogger.debug("TLMultChatPanelFragment", "onPlay() called with: taskGift = [" + paramTLTaskGift + "]");
        // The lyric view is shown and loaded, and its visibility and length are set, before start,
        // so it starts with this gift's lyric and duration.
        this.fragment.lyricView.setVisibility(View.VISIBLE);
        this.fragment.lyricView.setLyric(LyricUtils.parse(paramTLTaskGift.getLyric()));
        // lyrics stay hidden for gifts flagged 2
        this.fragment.lyricView.setLyricVisialbe(paramTLTaskGift.getFlag() != 2);
        this.fragment.lyricView.setTimeLength(paramTLTaskGift.getTimeLength());
        this.fragment.lyricView.start();
        // Stopping first resets any earlier playback before the new path is loaded and started.
        this.fragment.imitationView.stop();
        this.fragment.imitationView.load(paramString, true);
        this.fragment.imitationView.start();
        // The last argument is always true from this callback.
        this.fragment.audioHelper.play(paramTLTaskGift, this.userAdd, this.endById, true);
    }

    @Override
    public void decode(TLMP3DecodeEntity paramTLMP3DecodeEntity) {
        TLLogger.debug("TLMultChatPanelFragment", "decode() called with: data = [" + paramTLMP3DecodeEntity + "]");
        TLMultChatPanelFragment.playDecodedEntity(this.fragment, paramTLMP3DecodeEntity);
    }
}
