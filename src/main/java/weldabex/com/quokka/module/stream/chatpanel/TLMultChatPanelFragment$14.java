/*
 * Decode callback that only starts lyricView when playback begins. Unlike the fuller callback, it
 * does no lyric, visibility or audio setup and does not load imitationView. Decoded chunks go to
 * the fragment's static playDecodedEntity.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

class TLMultChatPanelFragment$14
        implements TLDecodeHelper.Callback {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$14(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onFailed(int paramInt, String paramString) {
        // A failure is only logged. The code argument is not used and no view changes.
        TLLogger.log("TLMultChatPanelFragment", "onFailed: " + paramString, 6);
    }

    @Override
    public void onPlay(TLTaskGift paramTLTaskGift, String paramString) {
        TLLogger.debug("TLMultChatPanelFragment", "onPlay() called with: taskGift = [" + paramTLTaskGift + "]");
        this.fragment.lyricView.start();
    }

    @Override
    public void decode(TLMP3DecodeEntity paramTLMP3DecodeEntity) {
        TLLogger.debug("TLMultChatPanelFragment", "decode() called with: data = [" + paramTLMP3DecodeEntity + "]");
        TLMultChatPanelFragment.playDecodedEntity(this.fragment, paramTLMP3DecodeEntity);
    }
}
