package weldabex.com.quokka.common;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator whose change animation does not fade, so refreshed items do not flicker.
 */
public class TLNoAlphaItemAnimator26 extends DefaultItemAnimator {

    public TLNoAlphaItemAnimator26() {
        setSupportsChangeAnimations(false);
    }
}
