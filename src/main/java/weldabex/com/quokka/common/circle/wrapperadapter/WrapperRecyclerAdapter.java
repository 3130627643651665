/*
 * Lets code that holds a wrapping adapter reach the adapter it wraps.
 */
package weldabex.com.quokka.common.circle.wrapperadapter;

import android.support.v7.widget.RecyclerView;

public interface WrapperRecyclerAdapter {
    RecyclerView.Adapter getWrappedAdapter();
}
