/*
 * Dialog button listener that closes the dialog and, when the live fragment exists, forwards the
 * confirmation to its onConfirmClicked; with no fragment the click only dismisses.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$21 implements DialogInterface.OnClickListener {
   final TLStreamActivity activity;

   TLStreamActivity$21(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if(this.activity.liveFragment != null) {
         this.activity.liveFragment.onConfirmClicked();
      }

   }
}
