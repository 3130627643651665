/*
 * Adds nothing to `AppCompatTextView` beyond its one- and two-argument constructors.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ImageTextView extends AppCompatTextView{

    private static final String TAG = "ImageTextView";

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
