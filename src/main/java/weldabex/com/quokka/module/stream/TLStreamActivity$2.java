/*
 * Handles the server reply to deleting a live, first closing the activity's loading dialog. On a
 * zero return code it shows the success text and posts two EventBus events: one carrying the
 * deleted live entity, and a TLFinishActivityEvent with argument 1. Any other code only shows the
 * failure text.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.module.stream.event.TLFinishActivityEvent;
import weldabex.com.quokka.module.usercenter.event.TLLiveDeleteEvent;

class TLStreamActivity$2 extends TLHttpResponseHandler {
   final TLStreamActivity activity;

   TLStreamActivity$2(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
      // Dismisses only a dialog that exists, is showing and belongs to an activity that is not
      // finishing, so a late reply does not touch a closing window.
      if(this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing() && !this.activity.isFinishing()) {
         this.activity.loadingDialog.dismiss();
      }

      if(retCode != 0) {
         T.showMessage(this.activity.context, this.activity.getString(R.string.delete_unsuccessfully));
      } else {
         T.showMessage(this.activity.context, this.activity.getString(R.string.delete_successfully));
         // The delete event is posted before the finish event.
         EventBus.getDefault().post(new TLLiveDeleteEvent(this.activity.liveEntity));
         EventBus.getDefault().post(new TLFinishActivityEvent(1));
      }

   }
}
