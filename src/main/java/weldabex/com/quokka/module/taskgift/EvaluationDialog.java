/*
 * Builds a bottom-anchored dialog with five star images and a commit button. Tapping a star
 * selects it and every star before it and records that many stars as the rating. Commit sends the
 * rating, the song id and the live entity's user, live and room identifiers through the request
 * manager. setData supplies the room and song and clears the rating, and submit sends nothing
 * until both a star and a live entity are set.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Asks the viewer to rate the song the host just finished: one to five stars, sent to
 * /mapi/anchorTask/comment. setData must be called before show.
 */
public class EvaluationDialog extends TLBaseDialog implements View.OnClickListener {

    /**
     * Stars are kept in the order of the ids array, so index i is the star worth i + 1 points;
     * onClick and updateStars both depend on that order.
     */
    private List<ImageView> stars = new ArrayList<>(5);
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    private TLLiveEntity liveEntity;
    private int songId;
    private int starCount;

    public EvaluationDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_evaluation);
        applyLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The position of an id in this array sets its star's value: the third id gives a rating
        // of 3.
        int[] ids = {R.id.iv_star01, R.id.iv_star02, R.id.iv_star03, R.id.iv_star04, R.id.iv_star05};
        for (int id : ids) {
            ImageView star = (ImageView) findViewById(id);
            star.setOnClickListener(this);
            stars.add(star);
        }
        TextView commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
    }

    /**
     * A new song starts with no stars chosen.
     */
    public void setData(TLLiveEntity liveEntity, int songId) {
        this.liveEntity = liveEntity;
        this.songId = songId;
        updateStars(0);
    }

    private void updateStars(int count) {
        starCount = count;
        for (int i = 0; i < stars.size(); i++) {
            // Selects every star whose index is below count. For count 3, indices 0, 1 and 2 are
            // selected and 3 and 4 are cleared; count 0 clears all five.
            stars.get(i).setSelected(i < count);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            submit();
            return;
        }
        // Finds which star was tapped, for example index 2 for a rating of 3; any other view gives
        // -1 and is ignored.
        int index = stars.indexOf(v);
        if (index >= 0) {
            updateStars(index + 1);
        }
    }

    private void submit() {
        // Nothing is sent before a star is chosen.
        if (starCount == 0 || liveEntity == null) {
            return;
        }
        // The toast and dismiss happen only in onDataSuccess, so when the request does not succeed
        // the dialog stays open with the chosen rating, and commit can be pressed again.
        requestManager.commentAnchorTask(liveEntity.getLiveUser().identifier, liveEntity.liveId, songId, starCount,
                liveEntity.liveRoomId, liveEntity.liveRoomServerId, new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                        T.showToast(getContext(), R.string.evaluation_success);
                        dismiss();
                    }
                });
    }
}
