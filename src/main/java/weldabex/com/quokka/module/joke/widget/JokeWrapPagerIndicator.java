/*
 * Draws the selected title's pill behind the title strip. onPositionDataProvide stores the title
 * positions, and onPageScrolled interpolates a rect between the current and next titles' content
 * bounds, then invalidates. onDraw fills that rect with round ends. onPageSelected reuses
 * onPageScrolled with zero offset, and until positions arrive the rect stays empty.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import org.diql.common.util.DisplayUtil;

import java.util.List;

/**
 * Title strip indicator of the joke columns: a filled round rect that wraps the selected title's
 * text and slides with the pager.
 */
public class JokeWrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int horizontalPadding;
    private final int verticalPadding;
    private List<PositionData> positions;

    public JokeWrapPagerIndicator(Context context) {
        super(context);
        horizontalPadding = DisplayUtil.dp2px(context, 10);
        verticalPadding = DisplayUtil.dp2px(context, 4);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll calls that come before the position list, or with an empty one, are ignored.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the list, so on the last page next equals current and the
        // pill stops moving.
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        // Only left and right follow the offset. For example, current left 100 and next left 300
        // at offset 0.5 with 10px padding gives 100 - 10 + 200 * 0.5 = 190.
        rect.left = current.mContentLeft - horizontalPadding
                + (next.mContentLeft - current.mContentLeft) * positionOffset;
        rect.right = current.mContentRight + horizontalPadding
                + (next.mContentRight - current.mContentRight) * positionOffset;
        // Top and bottom come from the current title alone, widened by verticalPadding.
        rect.top = current.mContentTop - verticalPadding;
        rect.bottom = current.mContentBottom + verticalPadding;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }
}
