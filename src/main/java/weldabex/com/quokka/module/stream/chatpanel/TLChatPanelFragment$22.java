/*
 * Dialog button listener that passes chat action 1, with the captured title and message, to the
 * fragment callback when one is set, and dismisses the dialog in every case.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

class TLChatPanelFragment$22
  implements DialogInterface.OnClickListener
{
  final TLChatPanelFragment fragment;
  final String title;
  final String message;
  
  TLChatPanelFragment$22(TLChatPanelFragment fragment, String title, String message)
  {
    this.fragment = fragment;
    this.title = title;
    this.message = message;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.fragment.callback != null) {
      this.fragment.callback.onChatAction(1, this.title, this.message);
    }
    dialog.dismiss();
  }
}
