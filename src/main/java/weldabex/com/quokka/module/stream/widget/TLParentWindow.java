/*
 * A popup window that ignores show requests while it is already showing.
 */
package weldabex.com.quokka.module.stream.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.weldabex.common.util.TLLogger;

public class TLParentWindow extends PopupWindow {

	/**
	 * Cleared by a successful show and set again by dismiss or a failed show, so one show is
	 * allowed per dismiss.
	 */
	public boolean canShow = true;
	
	public TLParentWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
	
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if(canShow){
            try {
                super.showAtLocation(parent, gravity, x, y);
                canShow = false;
            } catch (Exception e) {
                TLLogger.debug("MyException", " Fuck");
                e.printStackTrace();
                canShow = true;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        canShow=true;
    }
}
