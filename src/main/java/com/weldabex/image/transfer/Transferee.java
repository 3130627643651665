/*
 * Opens a full-screen Dialog holding a ViewPager whose pages ItemAdapter builds, one TransferItem
 * per picture. show builds the views and the dialog and marks the viewer as shown. Each page is
 * registered in items, gets a placeholder drawable, and starts its download through loadPicture,
 * either at once or, when only the tapped picture loads up front, when paged to. dismiss plays the
 * current page's shrink animation and closes the dialog on its last step, and onDismiss releases
 * every page and resets shown so the viewer can open again.
 */
package com.weldabex.image.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.image.loader.ImageLoader;
import com.weldabex.image.style.IIndexIndicator;
import com.weldabex.image.style.IProgressIndicator;
import com.weldabex.image.view.image.ITransferImage;
import com.weldabex.image.view.image.TransferItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Full-screen picture viewer: the tapped thumbnail grows to the full screen, the big picture is
 * downloaded (with its progress) and shown, the pictures page sideways, and a tap closes it.
 * Use {@link #getDefault}, {@link #apply} a {@link TransferConfig}, then {@link #show}.
 */
public class Transferee implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private final Context context;
    private TransferConfig config;
    private Dialog dialog;
    private ViewPager viewPager;
    private FrameLayout root;
    private OnTransfereeStateChangeListener stateListener;
    /**
     * Live pages by position: filled by instantiateItem, pruned by destroyItem and cleared on
     * dismiss.
     */
    private final SparseArray<TransferItem> items = new SparseArray<>();
    /**
     * Blocks a second show and freezes config through apply while the dialog is up.
     */
    private boolean shown;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        if (!shown) {
            this.config = config;
        }
        return this;
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        show(null);
    }

    public void show(OnTransfereeStateChangeListener listener) {
        // Does nothing when already showing, when no config has been applied, or when there are no
        // URLs.
        if (shown || config == null || config.getSourceImageList().isEmpty()) {
            return;
        }
        shown = true;
        stateListener = listener;
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ItemAdapter());
        // The page listener is added after this, so the opening page does not go through
        // onPageSelected; its download starts from instantiateItem.
        viewPager.setCurrentItem(config.getNowThumbnailIndex());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Downloads the page swiped to; loadPicture skips pages that are not built yet or
                // are already loading or loaded.
                loadPicture(position);
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        IIndexIndicator indexIndicator = config.getIndexIndicator();
        // The counter appears only with two or more pictures.
        if (indexIndicator != null && config.getSourceImageList().size() > 1) {
            indexIndicator.attach(root);
            indexIndicator.onShow(viewPager);
        }

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // items has no entry when the current page was destroyed or never built, and then the
            // dialog closes without animation.
            TransferItem item = items.get(viewPager.getCurrentItem());
            if (item == null) {
                dialog.dismiss();
                return;
            }
            // The viewer closes once the picture has shrunk back to its thumbnail.
            item.setOnTransferListener(new ITransferImage.OnTransferListener() {
                @Override
                public void onTransferProgress(int state, int totalNums, int oderId) {
                    // Out moves report the raw animator step from 0 to totalNums, so oderId ==
                    // totalNums is the last frame, with the picture back at the thumbnail's place;
                    // isShowing stops a second dismiss.
                    if (state == ITransferImage.STATE_TRANS_OUT && oderId == totalNums && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            item.showTransferImageAt(ITransferImage.STATE_TRANS_OUT);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Reset first so the viewer can open again; releasing the items also drops the shrink
        // animation's listener.
        shown = false;
        for (int i = 0; i < items.size(); i++) {
            items.valueAt(i).releaseTransfer();
        }
        items.clear();
        if (config.getIndexIndicator() != null) {
            config.getIndexIndicator().onRemove();
        }
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }

    /**
     * Starts one download per position. The item's tag marks it as loading or loaded, so a second
     * call returns at once, and onFailed clears the tag so paging back retries. Each callback
     * reports to the progress indicator under this position.
     */
    private void loadPicture(final int position) {
        final TransferItem item = items.get(position);
        ImageLoader loader = config.getImageLoader();
        if (item == null || loader == null || item.getTag() != null) {
            return;
        }
        item.setTag(Boolean.TRUE);
        final IProgressIndicator progress = config.getProgressIndicator();
        String url = config.getSourceImageList().get(position);
        loader.loadSource(url, new ImageLoader.SourceCallback() {
            @Override
            public void onStart() {
                if (progress != null) {
                    progress.onStart(position);
                }
            }

            @Override
            public void onProgress(int value) {
                if (progress != null) {
                    progress.onProgress(position, value);
                }
            }

            @Override
            public void onFinish() {
                if (progress != null) {
                    progress.onFinish(position);
                }
            }

            @Override
            public void onDelivered(File file) {
                // The item's current drawable is passed in to show until the file is ready; isGif
                // reads the file's first bytes.
                item.setImage2(file, item.getDrawable(), isGif(file));
            }

            @Override
            public void onFailed() {
                item.setTag(null);
            }
        });
    }

    /**
     * Picks what a page shows before its download: the thumbnail's drawable, else the loader's
     * cached picture for the URL, else the missing-picture resource, else null when that id is 0.
     */
    private Drawable placeholder(int position) {
        List<ImageView> origins = config.getOriginImageList();
        if (position < origins.size() && origins.get(position) != null
                && origins.get(position).getDrawable() != null) {
            return origins.get(position).getDrawable();
        }
        Drawable cached = config.getImageLoader() == null ? null
                : config.getImageLoader().getCachedDrawable(config.getSourceImageList().get(position));
        if (cached != null) {
            return cached;
        }
        return config.getMissPlaceHolder() == 0 ? null : ContextCompat.getDrawable(context, config.getMissPlaceHolder());
    }

    /**
     * A file whose first three bytes are the ASCII letters "GIF" counts as a gif; a shorter or
     * unreadable file does not.
     */
    static boolean isGif(File file) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Pages are plain FrameLayouts that also serve as the adapter's key objects; each holds a
     * TransferItem and, when configured, a progress pie.
     */
    private class ItemAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return config.getSourceImageList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(context);
            final TransferItem item = new TransferItem(context);
            item.setDuration(config.getDuration());
            item.setImageDrawable(placeholder(position));
            page.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (config.getProgressIndicator() != null) {
                // The pie is added after the item, so it draws on top of the picture.
                config.getProgressIndicator().attach(position, page);
            }
            // A tap on the picture closes the viewer through the shrink animation.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            item.getImageView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnTransfereeLongClickListener listener = config.getLongClickListener();
                    if (listener != null) {
                        listener.onLongClick(item.getImageView(), position);
                        return true;
                    }
                    // Returning false leaves the long press unhandled when no listener is set.
                    return false;
                }
            });
            List<ImageView> origins = config.getOriginImageList();
            // Only the tapped thumbnail's page animates open, starting from that thumbnail's
            // visible rect on screen.
            if (position == config.getNowThumbnailIndex() && position < origins.size() && origins.get(position) != null) {
                Rect rect = new Rect();
                origins.get(position).getGlobalVisibleRect(rect);
                item.setTransferRect(rect.centerX(), rect.centerY(), rect.width(), rect.height());
                item.showTransferImage();
            }
            container.addView(page);
            // Registered before loadPicture, which looks the item up by position.
            items.put(position, item);
            // With justLoadHitImage, only the current page loads here; neighbours that the pager
            // builds ahead wait for onPageSelected.
            if (!config.isJustLoadHitImage() || position == viewPager.getCurrentItem()) {
                loadPicture(position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TransferItem item = items.get(position);
            if (item != null) {
                item.releaseTransfer();
                items.remove(position);
            }
            if (config.getProgressIndicator() != null) {
                // hideView keeps the pie's entry, and attach replaces it when this position is
                // built again.
                config.getProgressIndicator().hideView(position);
            }
            container.removeView((View) object);
        }
    }

    public interface OnTransfereeStateChangeListener {
        void onShow();

        void onDismiss();
    }

    public interface OnTransfereeLongClickListener {
        void onLongClick(View view, int pos);
    }
}
