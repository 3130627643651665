package weldabex.com.quokka.common.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the items of a RecyclerView whose colour, size and visibility can differ per
 * position. The divider after position p belongs to p; the last item has none unless
 * showLastDivider was set.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;
    private static final int DEFAULT_COLOR = Color.parseColor("#FFE5E5E5");

    protected final ColorProvider colorProvider;
    protected final SizeProvider sizeProvider;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;
    private final Paint paint = new Paint();

    protected FlexibleDividerDecoration(Builder builder) {
        colorProvider = builder.colorProvider;
        sizeProvider = builder.sizeProvider;
        visibilityProvider = builder.visibilityProvider;
        showLastDivider = builder.showLastDivider;
    }

    /** Where the divider of child (at adapter position) is drawn. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child, int size);

    /** Sets the room the divider of position takes next to its item. */
    protected abstract void setItemOffsets(Rect outRect, int position, int size);

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position < 0) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (!showLastDivider && position >= count - 1) {
            return false;
        }
        return !visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, sizeProvider.dividerSize(position, parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            int size = sizeProvider.dividerSize(position, parent);
            if (size <= 0) {
                continue;
            }
            paint.setColor(colorProvider.dividerColor(position, parent));
            c.drawRect(getDividerBound(position, parent, child, size), paint);
        }
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public static class Builder<T extends Builder> {
        protected final Context context;
        private ColorProvider colorProvider;
        private SizeProvider sizeProvider;
        private VisibilityProvider visibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T color(final int color) {
            return colorProvider(new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            });
        }

        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return self();
        }

        public T size(final int size) {
            return sizeProvider(new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            });
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return self();
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return self();
        }

        public T showLastDivider() {
            showLastDivider = true;
            return self();
        }

        protected void checkBuilderParams() {
            if (colorProvider == null) {
                color(DEFAULT_COLOR);
            }
            if (sizeProvider == null) {
                size(DEFAULT_SIZE);
            }
        }
    }
}
