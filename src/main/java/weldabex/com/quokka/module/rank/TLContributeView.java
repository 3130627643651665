/*
 * Base for one row of a contribution list: a vertical LinearLayout holding an up shadow, the
 * subclass's content and a down shadow, in that order. Subclasses add their content in
 * inflateContent, bind data in bindUser and decide which shadows show in setShadowType. The row
 * registers itself as its own click listener.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;

/**
 * 贡献榜单单人View
 */
public abstract class TLContributeView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TLContributeView";
    public static final boolean DEBUG = false;


    public static final int SHADOW_NONE = 0;
    public static final int SHADOW_UP = 1;
    public static final int SHADOW_DOWN = 1 << 1;
    /**
     * Bit flags: BOTH is 1 | 2 = 3, so each direction can be tested on its own.
     */
    public static final int SHADOW_BOTH = SHADOW_UP | SHADOW_DOWN;

    @IntDef({SHADOW_NONE, SHADOW_UP, SHADOW_DOWN, SHADOW_BOTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowType {}

    public TLContributeView(Context context) {
        this(context, null);
    }

    public TLContributeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLContributeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclass field initializers and constructor bodies have not run yet at this point.
        // inflateContent and setShadowType, which are called from here, may therefore rely only on
        // what this class sets up.
        initViews(context);
    }

    private Context context;
    protected ImageView upShadow;
    protected ImageView downShadow;

    private void initViews(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        LayoutParams lpMatchWrap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        upShadow = new ImageView(this.context);
        upShadow.setImageResource(R.drawable.ic_up_shadows);

        downShadow = new ImageView(this.context);
        downShadow.setImageResource(R.drawable.ic_below_shadows);

        addView(upShadow, lpMatchWrap);
        // Called between the two addView calls so that the subclass content sits between the
        // shadows. Its boolean result is not used.
        inflateContent();
        addView(downShadow, lpMatchWrap);

        // Both shadows start hidden, through the subclass's own implementation.
        setShadowType(SHADOW_NONE);

        setOnClickListener(this);
    }

    public abstract void setShadowType(@ShadowType int type);

    public abstract void bindUser(TLListUser user, int position);

    /**
     * 将当前实现的View，作为子View添加进来。
     *
     * @return true
     */
    protected abstract boolean inflateContent();

    @Override
    public void onClick(View view) {

    }
}
