/*
 * Binds one task-gift song row in a RecyclerView. The view type passed to the constructor sets the
 * action button's background, text and color once. initData2 then fills in the title and author
 * and stores the gift, position and listener on each bind. A click on the action button is
 * forwarded with the position and gift from the latest bind, so a recycled holder reports its
 * current row. Song, dance and imitate types share the red bordered style, the two delete types
 * share the grey one, and the three task-sing types use the task start background.
 */
package weldabex.com.quokka.module.taskgift.viewhodler;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLTaskGift;

public class MusicViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "MusicViewHolder";

    /**
     * gift and position are rewritten on every initData2 call and are read by the action button's
     * click handler.
     */
    TLTaskGift gift;
    private TextView titleView;
    private TextView descView;
    private TextView evaluationView;
    private TextView actionView;

    int position;
    /**
     * The constructor always overwrites this, so TYPE_1 is only the field's starting value.
     */
    @Type
    private int viewType = TYPE_1;
    private Context context;
    /**
     * May be null; clicks are then ignored.
     */
    OnClickListener listener;

    public MusicViewHolder(View itemView, @Type int viewType) {
        super(itemView);
        context = itemView.getContext();
        this.viewType = viewType;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        evaluationView = (TextView) itemView.findViewById(R.id.tv_evaluation);
        actionView = (TextView) itemView.findViewById(R.id.tv_action);
        // The handler reads the fields when the click happens instead of capturing them, so this
        // one listener serves every later bind of the holder.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, gift);
                }
            }
        });

        // Styling happens only here, so a holder's button look is fixed for its lifetime. Types
        // with no branch, such as TYPE_1 and TYPE_4, keep whatever the layout defines.
        if (viewType == TYPE_ON_DEMAND_SONG) {
            actionView.setBackgroundResource(R.drawable.bg_border_fb2000_r50);
            actionView.setText(R.string.on_demand_song);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_fb2000));
        } else if (viewType == TYPE_ON_DEMAND_DANCE) {
            actionView.setBackgroundResource(R.drawable.bg_border_fb2000_r50);
            actionView.setText(R.string.on_demand_dance);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_fb2000));
        } else if (viewType == TYPE_ON_DEMAND_IMITATE) {
            actionView.setBackgroundResource(R.drawable.bg_border_fb2000_r50);
            actionView.setText(R.string.on_demand_imitate);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_fb2000));
        } else if (viewType == TYPE_DELETE_6 || viewType == TYPE_DELETE_3) {
            actionView.setBackgroundResource(R.drawable.bg_border_979797_r50);
            actionView.setText(R.string.delete);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_979797));
        } else if (viewType == TYPE_TASK_SING_8 || viewType == TYPE_TASK_SING_9 || viewType == TYPE_TASK_SING_10) {
            actionView.setBackgroundResource(R.drawable.bg_task_start);
            actionView.setText(R.string.task_sing);
            actionView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void initData2(TLTaskGift tlTaskGift, int position, OnClickListener listener) {
        Log.d(LOG_TAG, "initData() called with: tlTaskGift = [" + tlTaskGift + "]");
        setOnClickListener(listener);
        this.gift = tlTaskGift;
        this.position = position;
        // Listener, gift and position are stored before this check, so with a null gift a click
        // still reaches onItemClick with a null gift, and the text views keep their previous
        // contents.
        if (tlTaskGift == null) {
            return;
        }
        titleView.setText(tlTaskGift.getSongName());
        descView.setText(tlTaskGift.getAuthorName());
        // The evaluation view is hidden for every bound gift.
        evaluationView.setVisibility(View.GONE);
    }

    // -----------------------------------Interface----------------------------------------
    public interface OnClickListener {
        void onItemClick(View view, int position, TLTaskGift gift);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static final int TYPE_1 = 1;

    @IntDef({TYPE_ON_DEMAND_SONG, TYPE_DELETE_3, TYPE_4, TYPE_ON_DEMAND_DANCE, TYPE_DELETE_6,
        TYPE_ON_DEMAND_IMITATE, TYPE_TASK_SING_8, TYPE_TASK_SING_9, TYPE_TASK_SING_10})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    // 点歌
    public static final int TYPE_ON_DEMAND_SONG = 2;
    // 删除
    public static final int TYPE_DELETE_3 = 3;
    /**
     * No branch in initViews matches this value, so its button keeps the layout's look.
     */
    public static final int TYPE_4 = 4;
    // 点舞蹈表演
    public static final int TYPE_ON_DEMAND_DANCE = 5;
    // 删除
    public static final int TYPE_DELETE_6 = 6;
    // 点模仿演唱
    public static final int TYPE_ON_DEMAND_IMITATE = 7;
    // 任务演唱
    public static final int TYPE_TASK_SING_8 = 8;
    // 任务演唱
    public static final int TYPE_TASK_SING_9 = 9;
    // 任务演唱
    public static final int TYPE_TASK_SING_10 = 10;
}
