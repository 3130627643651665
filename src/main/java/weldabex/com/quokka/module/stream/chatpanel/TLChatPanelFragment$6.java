/*
 * Dialog click listener that finishes the fragment's host activity, whichever button was pressed.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

class TLChatPanelFragment$6
  implements DialogInterface.OnClickListener
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$6(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    this.fragment.getActivity().finish();
  }
}
