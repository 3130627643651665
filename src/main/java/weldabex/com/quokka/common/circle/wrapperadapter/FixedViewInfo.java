package weldabex.com.quokka.common.circle.wrapperadapter;

import android.view.View;

/**
 * Pairs a fixed header or footer view with the view type it reports.
 */
public class FixedViewInfo {
    /**
     * Headers use -2 and below but above -99; footers use -99 and below.
     */
    public static final int HEADER_TYPE = -2;
    public static final int FOOTER_TYPE = -99;
    // The type of the view. must be less than -1;
    public final int viewType;
    public final View view;

    public FixedViewInfo(View view, int viewType) {
        this.view = view;
        this.viewType = viewType;
    }
}
