/*
 * Shows one album's emotions as swipeable pages of four-column grids, with a page indicator below.
 * setData stores the album id and loads its emotions through DataHelper. showEmotions fills the
 * shared emotions list, and rebuildPages turns that list into GridView pages. Taps, long presses
 * and releases come back from each grid adapter into one listener, which opens the edit screen,
 * forwards the tap to Callback or shows a preview. While attached, the view listens on EventBus
 * and redraws when its album's emotions change.
 */
package weldabex.com.quokka.common.widgets.emoji;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.widgets.emoji.util.adapter.EmotionGridViewAdapter;
import weldabex.com.quokka.common.widgets.emoji.util.adapter.EmotionPagerAdapter;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.TLEditEmotionActivity;

/**
 * 表情View
 *
 */
public class TLEmotionView extends RelativeLayout {
    private static final String LOG_TAG = "TLEmotionView";
    Context context;
    private OnItemClickListener itemClickListener;
    private ViewPager viewPager;
    EmojiIndicatorView indicator;
    /**
     * Grid height in pixels from the last rebuildPages; it stays 0 until the first build.
     */
    private int gridHeight;
    EmotionPreviewWindow previewWindow;
    ArrayList<TLEmotion> emotions;
    private EmotionPagerAdapter pagerAdapter;
    /**
     * Album shown now; set by setData and compared against EmotionChangedEvent album ids to decide
     * whether to redraw.
     */
    String albumId;
    /**
     * May be null; taps on real emotions are then dropped.
     */
    Callback callback;

    /**
     * Receives a tap, a long press and the end of a press; the view hands its single instance to
     * every EmotionGridViewAdapter it creates.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object data);

        boolean onItemLongClick(View view, Object data);

        void onItemReleased(View view, Object data);
    }

    public TLEmotionView(Context context) {
        this(context, null);
    }

    public TLEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.view_emoji_emotion, this);
        viewPager = (ViewPager) findViewById(R.id.vp_complate_emotion_layout);
        indicator = (EmojiIndicatorView) findViewById(R.id.ll_point_group);

        // initComponents must run before any page is built, because rebuildPages reads the
        // emotions list and createGridView passes the listener created there to each adapter.
        initComponents();
        setupPageChangeListener();
    }

    private void initComponents() {
        previewWindow = new EmotionPreviewWindow(context);
        emotions = new ArrayList<>();
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                if (!(data instanceof TLEmotion)) {
                    return;
                }
                TLEmotion clickedEmotion = (TLEmotion) data;

                long emoId = clickedEmotion.getEmotionId();
                // 打开表情编辑页面
                if (emoId == 0) {
                    TLEditEmotionActivity.setEmotions(emotions);
                    TLEditEmotionActivity.start(context);
                } else if (callback != null) {
                    callback.onEmotionClicked(albumId, emoId, clickedEmotion);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data) {
                if (!(data instanceof TLEmotion)) {
                    return false;
                }
                TLEmotion clickedEmotion = (TLEmotion) data;
                // 不显示编辑项和空项的预览
                if (clickedEmotion.getEmotionId() == 0 || TextUtil.isEmpty(clickedEmotion.getUrl())) {
                    return false;
                }

                previewWindow.setImageUrl(clickedEmotion.getUrl());
                int xOff = 0;
                // showAsDropDown places the popup below its anchor, so moving it up by the popup's
                // height plus the item's height puts it just above the item; with a 300 px popup
                // and a 240 px item the offset is -540.
                int yOff = -previewWindow.getHeight() - view.getHeight();
                previewWindow.showAsDropDown(view, xOff, yOff);
                return true;
            }

            @Override
            public void onItemReleased(View view, Object data) {
                // Dismisses only a showing preview, so a release after a refused long press does
                // nothing.
                if (previewWindow != null && previewWindow.isShowing()) {
                    previewWindow.dismiss();
                }
            }
        };
    }

    /**
     * 加载某一个相册下的表情
     *
     * @param albumId 待显示的相册ID
     */
    public void setData(String albumId) {
        // An empty id is logged and ignored, leaving albumId and the current pages unchanged.
        if (TextUtil.isEmpty(albumId)) {
            TLLogger.log(LOG_TAG, "loadData: albumId must not empty.", Log.ERROR);
            return;
        }
        this.albumId = albumId;
        loadEmotions(albumId);
    }

    private void loadEmotions(final String albumId) {
        if (albumId == null) {
            TLLogger.log(LOG_TAG, "loadData: albumId must not null.", Log.ERROR);
            return;
        }
        // The result arrives through DataCallback. On failure the pages are rebuilt from whatever
        // the emotions list already holds, so the previously loaded items stay visible, or the
        // pager is empty if nothing was loaded.
        DataHelper.getInstance().getAlbumEmotions(albumId, new DataCallback<List<TLEmotion>>() {
            @Override
            public void onSuccess(@NonNull List<TLEmotion> emotionPage) {
                showEmotions(albumId, emotionPage);
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
                rebuildPages();
            }
        });

    }

    final void showEmotions(String albumId, List<TLEmotion> emotionPage) {
        // Clearing first means repeated loads and events replace the list instead of adding to it.
        emotions.clear();
        // 添加编辑项
        if ("0".equals(albumId)) {
            // The edit entry goes in first, so it sits at position 0 of the first page.
            TLEmotion edit = new TLEmotion();
            edit.setEmotionId(0L);
            emotions.add(edit);
        }
        TLListUtils.addAllIfNotEmpty(emotions, emotionPage);
        rebuildPages();
    }

    final void rebuildPages() {
        int screenWidth = TLWindowUtil.getScreenWidth(context);
        int layoutPadding = PixelsUtils.dp2px(context, 8.0F);
        // 减去5个间距后，四列均分剩余宽度
        int imgSize = (screenWidth - layoutPadding * 5) / 4;
        int gvHeight = imgSize * 2 + layoutPadding * 5;
        gridHeight = gvHeight;

        List<GridView> pages = new ArrayList<>();
        List<TLEmotion> pageItems = new ArrayList<>();
        // Cuts the list into pages of 8 items, four columns by two rows; 17 emotions give pages of
        // 8, 8 and 1, and an empty list gives no pages.
        for (TLEmotion emo : emotions) {
            pageItems.add(emo);
            if (pageItems.size() == 8) {
                pages.add(createGridView(pageItems, screenWidth, layoutPadding, imgSize, gvHeight));
                pageItems = new ArrayList<>();
            }
        }
        if (pageItems.size() > 0) {
            pages.add(createGridView(pageItems, screenWidth, layoutPadding, imgSize, gvHeight));
        }

        // 添加指示器
        indicator.initIndicator(pages.size());
        // 设置Adapter
        pagerAdapter = new EmotionPagerAdapter(pages);
        // A new adapter on each rebuild replaces all earlier pages at once.
        viewPager.setAdapter(pagerAdapter);
        // 使GridView 能完全显示
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        // Sizing the pager to the grid height keeps both rows of each page fully visible.
        viewPager.setLayoutParams(pagerParams);
    }

    private GridView createGridView(List<TLEmotion> data, int screenWidth, int padding, int imgSize, int gvHeight) {
        GridView gridView = new GridView(context);
        // The transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(4);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding * 2);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, gvHeight));

        gridView.setAdapter(new EmotionGridViewAdapter(context, data, imgSize, itemClickListener));
        return gridView;
    }

    /**
     * ViewPager切换页面的监听器
     */
    protected void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Previous page index, kept so the indicator can move its highlight from the old point
            // to the new one.
            private int pageIndex = 0;

            @Override
            public void onPageSelected(int position) {
                indicator.switchPoint(pageIndex, position);
                pageIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 返回GridView的总高度
     *
     * @return GridView的总高度
     */
    public int getTotalHeight() {
        // Adds a fixed 30 dp to the grid height; before any rebuild this is 30 dp alone.
        return gridHeight + PixelsUtils.dp2px(getContext(), 30.0F);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, so change events posted while the view is
        // detached are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can rebuild views directly; events for any other album
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmotionChangedEvent event) {
        if (TextUtil.contentEquals(albumId, event.getAlbumId())) {
            showEmotions(event.getAlbumId(), event.getEmotions());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onEmotionClicked(@NonNull String albumId, long emotionId, @NonNull TLEmotion emotion);
    }
}
