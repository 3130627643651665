/*
 * Countdown listener that logs each progress value and hides the countdown view with View.GONE
 * once progress reaches zero.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.util.Log;

class TLChatPanelFragment$5
  implements CircleProgressbar.OnCountdownProgressListener
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$5(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onCountdownProgress(int total, int progress)
  {
    Log.i("---", "---progress---" + progress);
    // Only a progress of exactly 0 hides the view, and every other value leaves it as it is.
    if (progress == 0) {
      this.fragment.countdownView.setVisibility(8);
    }
  }
}
