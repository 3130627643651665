/*
 * Shows a vertically cycling marquee: a `ViewFlipper` slides each text in from the bottom and out
 * through the top. `init` inflates the layout and starts flipping. `setTexts` and `populate`
 * replace the children with one `TextView` per string, while `setPairedTexts` joins the strings
 * two per child. After `release`, both fill methods return early because the flipper reference is
 * null.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import weldabex.com.quokka.R;

public class MarqueeTextView extends LinearLayout {
    private View contentView;
    private Context context;
    private String[]texts;
    private MarqueeTextViewClickListener clickListener;
    private ViewFlipper viewFlipper;
    public MarqueeTextView(Context context) {
        super(context);
        this.context=context;
        init();
    }
    public MarqueeTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context=context;
        init();
    }

    public void setTexts(String[] texts, MarqueeTextViewClickListener clickListener){
        this.texts=texts;
        this.clickListener=clickListener;
      populate(texts,clickListener);

    }
    public void init(){
        // The layout is inflated with a null parent and added with explicit params, so its root's
        // own layout params are ignored.
        contentView=LayoutInflater.from(context).inflate(R.layout.marquee_textview_layout,null);
        LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        viewFlipper= (ViewFlipper) contentView.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
        // Flipping starts before any children exist; it takes effect once `populate` or
        // `setPairedTexts` adds them.
        viewFlipper.startFlipping();
    }
    public void populate(String[] texts, MarqueeTextViewClickListener clickListener){
        // An empty array keeps the current children, and a null array throws
        // `NullPointerException`.
        if(texts.length==0)
            return;
        if(viewFlipper==null)
            return;
        viewFlipper.removeAllViews();
        for(int i=0;i<texts.length;i++){
            TextView textView=new TextView(context);
            textView.setText(texts[i]);
            // Every child shares one listener, which receives the clicked `TextView` rather than
            // an index.
            textView.setOnClickListener(clickListener);
            LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            viewFlipper.addView(textView,params);
        }

    }
    /**
     * Puts two strings per line in each child. For example, `["a","b","c","d","e"]` has odd length
     * 5, so the loop makes `"a\nb"` and `"c\nd"` and the leftover `"e"` gets its own child. It
     * uses the `clickListener` field, which only `setTexts` assigns.
     */
    public void setPairedTexts(String[] pairedTexts){
        if(pairedTexts.length==0)
            return;
        if(viewFlipper==null)
            return;
        viewFlipper.removeAllViews();
        if(pairedTexts.length%2==0) {
            for (int i = 0; i < pairedTexts.length / 2; i++) {
                TextView textView = new TextView(context);
                textView.setText(pairedTexts[2 * i] + "\n" + pairedTexts[2 * i+1]);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setOnClickListener(clickListener);
                LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                viewFlipper.addView(textView, params);

            }

        }else{
            for (int i = 0; i < pairedTexts.length / 2; i++) {
                TextView textView = new TextView(context);
                textView.setText(pairedTexts[2 * i] + "\n" + pairedTexts[2 * i+1]);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setOnClickListener(clickListener);
                LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                viewFlipper.addView(textView, params);
            }
            TextView textView = new TextView(context);
            textView.setText(pairedTexts[pairedTexts.length-1]);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setOnClickListener(clickListener);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            viewFlipper.addView(textView, params);
        }
        // One or two strings produce a single child, so flipping is stopped. Three strings already
        // give two children, so flipping runs.
        if(pairedTexts.length<3)
            viewFlipper.stopFlipping();
        else
            viewFlipper.startFlipping();

    }
    /**
     * Nulling `viewFlipper` makes later `populate` and `setPairedTexts` calls return without doing
     * anything.
     */
    public void release() {
        if (contentView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper = null;
            }
            contentView = null;
        }

    }

}
