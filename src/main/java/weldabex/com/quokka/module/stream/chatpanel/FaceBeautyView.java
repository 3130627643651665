/*
 * Inflates a shared title-bar-plus-list layout and adapts it. The back icon and centre title are
 * hidden, the left text shows the beauty title, the right text becomes the filter entry, and a
 * horizontal RecyclerView shows a FaceBeautyAdapter. Level selection, both its callback and
 * setBeautyLevel, is delegated to the adapter, while this view itself handles only the filter
 * click, reported through OnFaceBeautyFilterCallback.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.ResourcesUtil;

/**
 * Panel that shows the beauty levels with its title on the left and, on the right, the entry to
 * the filter panel.
 */
public class FaceBeautyView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView filterView;
    private RecyclerView levelList;
    private FaceBeautyAdapter beautyAdapter;
    /**
     * Set by both constructors before initViews runs; initViews uses it to inflate and to look up
     * strings.
     */
    private Context context;

    private OnFaceBeautyFilterCallback filterCallback;

    public FaceBeautyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FaceBeautyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without attaching and then added, so the inflated root becomes this
        // LinearLayout's child.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_face_beauty, null, false);
        addView(v);
        ResourcesUtil.findView(v, R.id.layout_face_back_iv).setVisibility(GONE);
        ResourcesUtil.findView(v, R.id.layout_face_center_tv).setVisibility(GONE);
        titleView = (TextView) ResourcesUtil.findView(v, R.id.layout_face_left_tv);
        titleView.setVisibility(VISIBLE);
        titleView.setText(context.getString(R.string.face_beauty));
        filterView = (TextView) ResourcesUtil.findView(v, R.id.layout_face_right_tv);
        filterView.setText(context.getString(R.string.face_filter));
        filterView.setOnClickListener(this);
        levelList = (RecyclerView) ResourcesUtil.findView(v, R.id.layout_face_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        levelList.setLayoutManager(layoutManager);
        beautyAdapter = new FaceBeautyAdapter(context);
        levelList.setAdapter(beautyAdapter);
    }

    public void setFaceBeautyCallback(FaceBeautyAdapter.OnFaceBeautyCallback callback) {
        beautyAdapter.setFaceBeautyCallback(callback);
    }

    public void setFaceBeautyFilterCallback(OnFaceBeautyFilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    public void setBeautyLevel(int level) {
        // Only moves the highlight; the level callback is not called.
        beautyAdapter.selectLevel(level);
    }

    public void setTvFaceRightVisibility(int visibility) {
        // Takes a View visibility constant. GONE also gives up the filter entry's space in the
        // layout.
        filterView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Only the filter text registers this listener, and without a filter callback its click
        // does nothing.
        if (v.getId() == R.id.layout_face_right_tv && filterCallback != null) {
            filterCallback.onShowFilter();
        }
    }

    public interface OnFaceBeautyFilterCallback {
        void onShowFilter();
    }
}
