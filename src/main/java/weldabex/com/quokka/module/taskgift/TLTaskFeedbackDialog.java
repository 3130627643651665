/*
 * Bottom-sheet dialog that lets the user tick one or more feedback reasons in a two-column grid
 * and send them for one task target. Reason options are requested from the server as soon as the
 * dialog is constructed, parsed from the response into the feedbacks list, and drawn by the
 * adapter. Callers supply the target through setTaskInfo before the user presses commit, and each
 * show clears earlier ticks. Submission reads the selected flag of every item, sends the codes as
 * one string, and dismisses the dialog only on success.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLFeedback;
import weldabex.com.quokka.common.util.network.http.DataListAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLTaskFeedbackDialog extends TLBaseDialog implements View.OnClickListener {

    private static final String TAG = TLTaskFeedbackDialog.class.getSimpleName();

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView commitView;

    TLFeedbackAdapter adapter;

    /**
     * Only cleared and refilled in place, never reassigned, after the adapter has been created
     * from it.
     */
    ArrayList<TLFeedback> feedbacks = new ArrayList<>();

    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    /**
     * Set only by setTaskInfo; until it is called, targetId is null and every submit stops at the
     * empty-target check.
     */
    private int feedbackType;
    private String targetId;
    private int subType;

    public TLTaskFeedbackDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);

        initLayout(context);
    }

    private void initLayout(Context context) {
        setContentView(R.layout.dialog_task_feedback);

        // Window sizing runs after setContentView and before the views are looked up; the options
        // request starts last, so the adapter exists when results arrive.
        initWindow();

        initViews();

        loadFeedbackOptions();
    }

    private void initWindow() {
        // Full screen width, 255 dp tall, anchored to the bottom edge.
        applyLayout(WindowManager.LayoutParams.MATCH_PARENT, PixelsUtils.dp2px(getContext(), 255), Gravity.BOTTOM);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        commitView = (TextView) findViewById(R.id.tv_commit);

        commitView.setOnClickListener(this);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TLFeedbackAdapter(feedbacks);
        recyclerView.setAdapter(adapter);
    }

    private void loadFeedbackOptions() {

        requestManager.requestFeedBackList(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                // The async task turns the JSON payload into a list of TLFeedback and hands it to
                // onItemsReceived.
                new DataListAsyncTask<TLFeedback>(new TypeToken<ArrayList<TLFeedback>>() {
                }.getType()) {
                    @Override
                    protected void onItemsReceived(List<TLFeedback> list) {

                        // A null result leaves the current options untouched; an empty one just
                        // clears them, because addAllIfNotEmpty then adds nothing.
                        if (list != null) {
                            feedbacks.clear();
                            TLListUtils.addAllIfNotEmpty(feedbacks, list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.execute(data);
            }
        });
    }

    public void setTaskInfo(int feedbackType, String targetId, int subType) {
        this.feedbackType = feedbackType;
        this.targetId = targetId;
        this.subType = subType;
    }

    private void submitFeedback() {

        // Both checks show the same failure toast and send nothing.
        if (TextUtils.isEmpty(targetId)) {
            T.showToast(getContext(), R.string.feedback_failed);
            return;
        }

        if (TLListUtils.isEmpty(getSelectedErrorCodes())) {
            T.showToast(getContext(), R.string.feedback_failed);
            return;
        }

        // ArrayList.toString gives the bracketed, comma-separated form: selected codes 3 and 7
        // become "[3, 7]".
        String error_code = getSelectedErrorCodes().toString();

        requestManager.addFeedBack(feedbackType, targetId, subType, error_code,
                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                        T.showToast(getContext(), R.string.feedback_success);

                        // The dialog closes only after a successful response; on error it stays
                        // open with the user's ticks still set.
                        dismiss();
                    }

                    @Override
                    protected void onError2(String tag, int statusCode, JSONObject data) {
                        super.onError2(tag, statusCode, data);
                        T.showToast(getContext(), R.string.feedback_failed);
                    }
                });
    }

    /**
     * Collects codes in list order from items whose selected flag is set and skips null items; an
     * empty result means nothing was ticked.
     */
    private List<Integer> getSelectedErrorCodes() {
        List<Integer> error_code = new ArrayList<>();

        for (TLFeedback item : feedbacks) {
            if (item != null && item.isSelected()) {
                error_code.add(item.getErrorCode());
            }
        }

        return error_code;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_commit) {
            adapter.notifyDataSetChanged();

            // 提交数据
            submitFeedback();
        }
    }

    @Override
    public void show() {

        // 重置状态
        clearSelection();

        // Selection is reset before the superclass shows the dialog, so a reopened dialog starts
        // with no reasons ticked.
        super.show();
    }

    private void clearSelection() {

        // Skipped until options have loaded; otherwise clears the flag on each item and redraws
        // once.
        if (feedbacks != null && feedbacks.size() > 0 && adapter != null) {

            for (TLFeedback item : feedbacks) {
                if (item != null) {
                    item.setSelected(false);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
