/*
 * A FrameLayout that inflates the share_layout resource into itself as soon as it is constructed,
 * using the context passed in.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import weldabex.com.quokka.R;

public class EndAudienceShareView extends FrameLayout {
    private static final String TAG = "EndAudienceShareView";
    private Context context;

    public EndAudienceShareView(@NonNull Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(context, R.layout.share_layout, this);
    }

}
