/*
 * Re-declares `View.OnClickListener.onClick` under a dedicated type that
 * `MarqueeTextView.setTexts` takes.
 */
package weldabex.com.quokka.module.stream.widget;

import android.view.View;

public interface MarqueeTextViewClickListener extends View.OnClickListener{
    @Override
    public void onClick(View v);
}
