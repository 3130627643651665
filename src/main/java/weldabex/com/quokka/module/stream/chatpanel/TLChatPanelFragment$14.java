/*
 * Decode callback used when only the lyric view needs to run. Decoded data goes to
 * TLChatPanelFragment.access$7900, and failures are logged at level 6.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

class TLChatPanelFragment$14
  implements TLDecodeHelper.Callback
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$14(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onDecoded(TLMP3DecodeEntity entity)
  {
    TLLogger.debug("TLChatPanelFragment", "decode() called with: data = [" + entity + "]");
    TLChatPanelFragment.access$7900(this.fragment, entity);
  }
  
  @Override
  public void onFailed(int code, String message)
  {
    TLLogger.log("TLChatPanelFragment", "onFailed: " + message, 6);
  }
  
  @Override
  public void onPlay(TLTaskGift taskGift, String localPath)
  {
    TLLogger.debug("TLChatPanelFragment", "onPlay() called with: taskGift = [" + taskGift + "]");
    // Unlike the callback that carries task flags, this one loads no lyrics, changes no visibility
    // and starts neither the imitation view nor an audio task. It only starts the lyric view as it
    // is already set up.
    this.fragment.lyricView.start();
  }
}
