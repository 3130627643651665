package weldabex.com.quokka.module.splash;

import android.view.View;

/**
 * Ad tap handler. It reads the jump target from the activity at tap time, so the values parsed
 * from the response are the ones used.
 */
class TLSecondActivity$2$1 implements View.OnClickListener {
    final TLSecondActivity$2 responseHandler;

    TLSecondActivity$2$1(TLSecondActivity$2 responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onClick(View v) {
        responseHandler.activity.navigate(responseHandler.activity.jumpUin, responseHandler.activity.jumpUrl);
    }
}
