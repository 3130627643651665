// Stand-in for othershe CombineBitmap (no registry serves it), with the members the app calls.
// init(context) starts a builder: setLayoutManager, setSize (dp), setGap (dp), setGapColor, setUrls,
// setPlaceholder (a resource), setImageView; build() builds. The placeholder shows at once; the tiles are
// fetched with Glide off the main thread (the placeholder stands in for any that fail) and the
// combined picture is then set on the image view.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.layout.WechatLayoutManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches tiles through Glide on one shared worker thread, without the library's own memory and
 * disk caching, and offers no progress or click listeners and no bitmap or resource-id sources,
 * all of which the real CombineBitmap has.
 */
public class CombineBitmap {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ILayoutManager layoutManager = new WechatLayoutManager();
        private int size;
        private int gap;
        private int gapColor;
        private String[] urls = new String[0];
        private int placeholder;
        private ImageView imageView;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setSize(int sizeDp) {
            this.size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setGap(int gapDp) {
            this.gap = (int) (gapDp * context.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public void build() {
            final ImageView target = imageView;
            if (target == null || size <= 0 || urls.length == 0) {
                return;
            }
            if (placeholder != 0) {
                target.setImageResource(placeholder);
            }
            final String[] tiles = urls.clone();
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    int subSize = Math.max(1, layoutManager.getSubSize(size, gap, tiles.length));
                    Bitmap[] bitmaps = new Bitmap[tiles.length];
                    for (int i = 0; i < tiles.length; i++) {
                        bitmaps[i] = load(tiles[i], subSize);
                    }
                    final Bitmap combined = layoutManager.combineBitmap(size, subSize, gap, gapColor, bitmaps);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(combined);
                        }
                    });
                }
            });
        }

        private Bitmap load(String url, int subSize) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    return Glide.with(context).asBitmap().load(url).submit(subSize, subSize).get();
                } catch (Exception ignored) {
                    // falls back to the placeholder
                }
            }
            return placeholderBitmap(subSize);
        }

        private Bitmap placeholderBitmap(int subSize) {
            Drawable drawable = placeholder == 0 ? null : ContextCompat.getDrawable(context, placeholder);
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(subSize, subSize, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, subSize, subSize);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
