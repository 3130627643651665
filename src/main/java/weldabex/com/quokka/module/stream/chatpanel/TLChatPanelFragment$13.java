/*
 * Download listener bound to one task gift. Once the gift's file has downloaded, it plays the gift
 * only if the imitation view reports it can play. Start and error events are ignored.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.util.DownLoadUtil;

class TLChatPanelFragment$13
  implements DownLoadUtil.DownLoadListener
{
  final TLChatPanelFragment fragment;
  final TLTaskGift gift;
  
  TLChatPanelFragment$13(TLChatPanelFragment fragment, TLTaskGift gift)
  {
    this.fragment = fragment;
    this.gift = gift;
  }
  
  @Override
  public void onError(String errorMsg) {}
  
  @Override
  public void onStart() {}
  
  @Override
  public void onSuccess(String filePath)
  {
    if (this.fragment.imitationView.canPlay()) {
      // The gift's own isUserAdd value is passed through, and both trailing flags are false.
      this.fragment.playTaskGift(this.gift, this.gift.isUserAdd(), false, false);
    }
  }
}
