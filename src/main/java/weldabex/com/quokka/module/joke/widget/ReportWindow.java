/*
 * A popup that holds one report text view and sits just above a given view, centred on it
 * horizontally. The constructor inflates the layout and measures it once, so showOnView can work
 * out offsets before the popup is shown. showOnView then chooses a dark-text or light-text style
 * and calls showAsDropDown. Tapping the text dismisses the popup first and then passes the tap to
 * the registered Callback, if one is set.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class ReportWindow extends PopupWindow {
    private static final String TAG = ReportWindow.class.getSimpleName();
    private Context context;
    private View contentView;
    private int contentWidth;
    private int contentHeight;
    private TextView reportText;

    Callback callback;

    public interface Callback {
        void onReportClick(View view);
    }

    public ReportWindow(Context context) {
        super(context);
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.joke_window_report, null);
        setContentView(contentView);

        reportText = (TextView) contentView.findViewById(R.id.tv_report);
        // A transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Measuring with UNSPECIFIED gives the content its natural size. contentWidth and
        // contentHeight are set only here and are not measured again when showOnView swaps
        // backgrounds.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(width, height);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so the callback never sees it
                // still showing.
                dismiss();

                if (callback != null) {
                    callback.onReportClick(v);
                }
            }
        });

    }

    public void showOnView(View view, boolean isPhotoCmt) {
        if (view == null) {
            return;
        }
        // getGlobalVisibleRect covers only the visible part of the anchor, so a partly clipped
        // anchor gives a smaller width and height.
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        int width = r.right - r.left;
        int height = r.bottom - r.top;

        // 计算偏移量
        int w = (width - contentWidth) / 2;
        // showAsDropDown places the popup below the anchor. A y shift of -height - contentHeight
        // puts the popup's bottom at the anchor's top. Example: an anchor 100 wide and 40 tall
        // with content 60 by 30 gives w = (100 - 60) / 2 = 20 and h = -40 - 30 = -70.
        int h = -height - contentHeight;

        if(isPhotoCmt){
            contentView.setBackgroundResource(R.drawable.jokes_photocomment_report);
            reportText.setTextColor(Color.BLACK);
        }else{
            contentView.setBackgroundResource(R.drawable.jokes_videocomment_report);
            reportText.setTextColor(Color.WHITE);
        }

        showAsDropDown(view, w, h);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
