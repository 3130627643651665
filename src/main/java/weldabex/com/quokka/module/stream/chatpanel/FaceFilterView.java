/*
 * Builds the face-filter panel: a header with a back button and a title, above a horizontal list
 * backed by FaceFilterAdapter. Filter taps go straight to the adapter's callback, which this view
 * only forwards. The back button reaches OnFaceFilterBackCallback through this view's own click
 * handler. setFilterType passes a stored filter key on to the adapter so the matching row is
 * highlighted.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.ResourcesUtil;

public class FaceFilterView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView filterList;
    private FaceFilterAdapter filterAdapter;
    private Context context;

    private FaceFilterAdapter.OnFaceFilterCallback filterCallback;
    private OnFaceFilterBackCallback backCallback;

    public FaceFilterView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FaceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors run this, so the adapter exists before either setter can be called. It
     * inflates the shared panel layout and adds it as this view's only child.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_face_beauty, null, false);
        addView(v);
        backButton = (ImageView) ResourcesUtil.findView(v, R.id.layout_face_back_iv);
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) ResourcesUtil.findView(v, R.id.layout_face_center_tv);
        titleView.setVisibility(VISIBLE);
        titleView.setText(context.getString(R.string.face_filter));
        // The shared layout also has left and right header texts. This panel hides both and shows
        // only the back button and the centre title.
        ResourcesUtil.findView(v, R.id.layout_face_left_tv).setVisibility(GONE);
        ResourcesUtil.findView(v, R.id.layout_face_right_tv).setVisibility(GONE);
        filterList = (RecyclerView) ResourcesUtil.findView(v, R.id.layout_face_rv);
        // A horizontal LinearLayoutManager lays the filter rows out side by side in one scrolling
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new FaceFilterAdapter(context);
        filterList.setAdapter(filterAdapter);
    }


    /**
     * The callback is passed to the adapter, which calls it directly when a row is tapped. It
     * needs to be set before the first tap, because the adapter's click handler calls it without a
     * null check.
     */
    public void setFaceFilterCallback(FaceFilterAdapter.OnFaceFilterCallback filterCallback) {
        this.filterCallback = filterCallback;
        filterAdapter.setFaceFilterCallback(this.filterCallback);
    }


    public void setFaceFilterBackCallback(OnFaceFilterBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * Highlights the row whose key matches exactly. An empty or unknown key leaves the current
     * highlight as it is.
     */
    public void setFilterType(String currentFilterName) {
        filterAdapter.selectFilter(currentFilterName);
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled here. If no back callback is set, the tap does
        // nothing.
        if (v.getId() == R.id.layout_face_back_iv) {
            if (backCallback == null) {
                return;
            }
            backCallback.onBackClick();
        }
    }

    public interface OnFaceFilterBackCallback {
        void onBackClick();
    }
}
