/*
 * Dialog button listener that only dismisses the dialog and leaves the activity untouched.
 */
package weldabex.com.quokka.module.stream;

import android.content.DialogInterface;

class TLStreamActivity$22 implements DialogInterface.OnClickListener {
   final TLStreamActivity activity;

   TLStreamActivity$22(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
