/*
 * Decode callback that carries two task flags. When playback of a task gift begins, it sets up the
 * lyric view and the imitation view for that gift and starts the audio task. Decoded data goes to
 * TLChatPanelFragment.access$7900, and failures are only logged.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import com.weldabex.common.util.TLLogger;
import com.weldabex.lyric.LyricUtils;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;

class TLChatPanelFragment$15
  implements TLDecodeHelper.Callback
{
  final TLChatPanelFragment fragment;
  final boolean secondType;
  final boolean useId;
  
  TLChatPanelFragment$15(TLChatPanelFragment fragment, boolean secondType, boolean useId)
  {
    this.fragment = fragment;
    this.secondType = secondType;
    this.useId = useId;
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
    this.fragment.lyricView.setVisibility(0);
    this.fragment.lyricView.setLyric(LyricUtils.parse(taskGift.getLyric()));
    // The lyrics are hidden, though they are still timed, when the gift's flag equals 2, and any
    // other flag shows them.
    this.fragment.lyricView.setLyricVisialbe(taskGift.getFlag() != 2);
    this.fragment.lyricView.setTimeLength(taskGift.getTimeLength());
    this.fragment.lyricView.start();
    // The imitation view is reset before it gets the new local audio path and is started, so it
    // plays the file that was just decoded.
    this.fragment.imitationView.reset();
    this.fragment.imitationView.setAudioPath(localPath, true);
    this.fragment.imitationView.start();
    // The two flags captured at construction are passed to the audio helper unchanged, with a
    // trailing true.
    this.fragment.audioHelper.startTask(taskGift, this.secondType, this.useId, true);
  }
}
