/*
 * Renders a level as white "Lv.N" text on a rounded background whose colour comes from the level's
 * band. The constructor builds the single GradientDrawable and applies level 0; each setUserLevel
 * call rewrites the text and recolours that same drawable.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.weldabex.common.util.PixelsUtils;

import java.util.Locale;

import weldabex.com.quokka.common.util.TLLevelUtils;

/**
 * A user's level as a small rounded badge ("Lv.12"); its colour follows the level band (see
 * {@link TLLevelUtils#getStarLevel(int)}).
 */
public class TLUserLevelView extends AppCompatTextView {

    /** Colour of each band, from band 1 up; band 0 (no band) uses the first. */
    private static final int[] BAND_COLORS = {
            0xFF587F2A, 0xFF39843C, 0xFF1D8177, 0xFF077CB2, 0xFF0B76CC, 0xFF3F51B5,
            0xFF7E57C2, 0xFF9C27B0, 0xFFE2175B, 0xFFDC3500, 0xFFB73309, 0xFFD32F2F
    };

    /**
     * Kept as a field so setUserLevel can recolour the drawable already installed instead of
     * building a new one.
     */
    private final GradientDrawable background = new GradientDrawable();

    public TLUserLevelView(Context context) {
        this(context, null);
    }

    public TLUserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padH = PixelsUtils.dp2px(context, 4);
        setPadding(padH, 0, padH, 0);
        background.setCornerRadius(PixelsUtils.dp2px(context, 7));
        setBackgroundDrawable(background);
        // Gives the badge a valid text and colour before any caller sets a level.
        setUserLevel(0);
    }

    public void setUserLevel(int level) {
        setText(String.format(Locale.ROOT, "Lv.%d", level));
        int band = TLLevelUtils.getStarLevel(level);
        // The band is clamped into the table. Band 0 or a negative band maps to index 0, band 5 to
        // index 4, and any band above 12 to the last colour.
        int index = Math.max(0, Math.min(BAND_COLORS.length - 1, band - 1));
        background.setColor(BAND_COLORS[index]);
    }
}
