/*
 * Records on the given MomentsInfo whether its text is expanded, each time a ClickShowMoreLayout
 * reports a toggle through this callback.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import weldabex.com.quokka.common.circle.widget.ClickShowMoreLayout;
import weldabex.com.quokka.common.model.MomentsInfo;

public final class MomentsTextExtendCallback implements ClickShowMoreLayout.IClickCallback {

    private final MomentsInfo info;

    public MomentsTextExtendCallback(MomentsInfo info) {
        this.info = info;
    }

    @Override
    public final void callback(Boolean isExtend) {
        info.setTextExtend(isExtend);
    }
}
