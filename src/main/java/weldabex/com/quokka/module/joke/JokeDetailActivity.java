/*
 * Provides the static entry points for the joke detail screen and the activity that hosts it. The
 * starters pack a funny id, a Funny object, or a list with a position and optional column bean,
 * plus a to-comment flag, into the intent under JokeDetailContract keys. onCreate shows a single
 * JokeDetailFragment when there is no list extra and a JokeDetailViewPageFragment pager otherwise.
 * After recreation it reuses a fragment already found under FRAGMENT_TAG. dispatchTouchEvent
 * stores the x of each touch-down in touchX, which the pager reads back as its slide threshold.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.weldabex.common.util.TLListUtils;

import java.io.Serializable;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;

public class JokeDetailActivity extends TLParentActivity {

    private static final String TAG = "JokeDetailActivity";

    public static final String FRAGMENT_TAG = "joke_detail_tag";
    /**
     * X position of the last ACTION_DOWN, truncated to int; it is 0 before the first touch.
     */
    int touchX;

    /**
     * Carries only the id, so the fragment receives a null Funny and a to-comment flag of false.
     */
    public static void start(Context context, int funnyId) {
        Intent intent = new Intent(context, JokeDetailActivity.class);
        intent.putExtra(JokeDetailContract.KEY_FUNNY_ID, funnyId);
        context.startActivity(intent);
    }

    public static void startWithFunny(Context context, Funny funny) {
        startWithFunny(context, funny, false);
    }

    public static void startWithFunny(Context context, Funny funny, boolean toComment) {
        if (funny == null) {
            return;
        }
        Intent intent = new Intent(context, JokeDetailActivity.class);
        intent.putExtra(JokeDetailContract.KEY_FUNNY_ID, funny.getFunnyId());
        intent.putExtra(JokeDetailContract.KEY_FUNNY_INFO, funny);
        intent.putExtra(JokeDetailContract.KEY_TO_COMMENT, toComment);
        context.startActivity(intent);
    }

    /**
     * An empty or null list opens nothing. The position is not range-checked here, and the list
     * must really be Serializable or the cast throws.
     */
    public static void startWithList(Context context, int position, List<Funny> funnyList, boolean toComment) {
        if (TLListUtils.isEmpty(funnyList)) {
            return;
        }
        Intent intent = new Intent(context, JokeDetailActivity.class);
        intent.putExtra(JokeDetailContract.KEY_POSITION, position);
        intent.putExtra(JokeDetailContract.KEY_FUNNY_LIST, (Serializable) funnyList);
        intent.putExtra(JokeDetailContract.KEY_TO_COMMENT, toComment);
        context.startActivity(intent);
    }

    public static void startFromComment(Context context, FunnyComment comment, Funny sourceFunny) {
        if (comment == null || sourceFunny == null) {
            return;
        }
        // The source funny is attached first, even when the method returns early below.
        comment.setSourceFunny(sourceFunny);
        Funny fun = comment.getFunny();
        // A comment without a usable Funny (null, or type 0 or less) is shown as a synthetic one,
        // unless its commentFlag is above 0, in which case nothing opens. For example, a flag-0
        // comment with no Funny gets a new Funny with id 0, type 3 and flag 2, filled from the
        // comment's content, attachments, zan count and state, reply count and user.
        if (fun == null || fun.getType() <= 0) {
            if (comment.getCommentFlag() > 0) {
                return;
            }
            if (fun == null) {
                fun = new Funny();
            }
            fun.setFunnyId(0);
            fun.setType(3);
            fun.setFunnyFlag(2);
            fun.setContent(comment.getContent());
            fun.setAttachInfo(comment.getAttachInfo());
            fun.setZanNum(comment.getZans());
            fun.setIsZan(comment.getIsZan());
            fun.setCommentNum(comment.getRespondNum());
            fun.setUser(comment.getUser());
            comment.setFunny(fun);
        }
        // Links back so the detail screen can reach the comment it was opened from.
        fun.setSourceComment(comment);
        JokeDetailActivity.startWithFunny(context, fun);
    }

    /**
     * Same as startWithList, but it also carries the column bean, which may be null.
     */
    public static void startWithColumn(Context context, int position, List<Funny> funnyList, boolean toComment, FunnyDetailPageBean column) {
        if (TLListUtils.isEmpty(funnyList)) {
            return;
        }
        Intent intent = new Intent(context, JokeDetailActivity.class);
        intent.putExtra(JokeDetailContract.KEY_FUNNY_COLUMN, column);
        intent.putExtra(JokeDetailContract.KEY_POSITION, position);
        intent.putExtra(JokeDetailContract.KEY_FUNNY_LIST, (Serializable) funnyList);
        intent.putExtra(JokeDetailContract.KEY_TO_COMMENT, toComment);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

        // Defaults to 0 when no id extra exists, as in list launches.
        int funnyId = getIntent().getIntExtra(JokeDetailContract.KEY_FUNNY_ID, 0);
        JokeDetailFragment fragment = null;
        // The list extra alone picks the mode; only startWithList and startWithColumn set it.
        if (!getIntent().hasExtra(JokeDetailContract.KEY_FUNNY_LIST)) {
            // 单个页面
            fragment = (JokeDetailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            // A fragment is only created when none was restored, so recreation does not add a
            // second one.
            if (fragment == null) {
                fragment = JokeDetailFragment.newInstance2(funnyId,
                        (Funny) getIntent().getSerializableExtra(JokeDetailContract.KEY_FUNNY_INFO), 0, getIntent().getBooleanExtra(JokeDetailContract.KEY_TO_COMMENT, false));
                getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment, FRAGMENT_TAG).commit();
            }
        } else {
            // 从列表点击
            JokeDetailViewPageFragment pageFragment = (JokeDetailViewPageFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (pageFragment == null) {
                boolean toComment = getIntent().getBooleanExtra(JokeDetailContract.KEY_TO_COMMENT, false);
                // The column is null when the launch came from startWithList.
                pageFragment = JokeDetailViewPageFragment.newInstanceForList((FunnyDetailPageBean) getIntent().getSerializableExtra(JokeDetailContract.KEY_FUNNY_COLUMN), (List<Funny>) getIntent().getSerializableExtra(JokeDetailContract.KEY_FUNNY_LIST), getIntent().getIntExtra(JokeDetailContract.KEY_POSITION, 0), toComment);
                getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, pageFragment, FRAGMENT_TAG).commit();
            }
            // A pager restored after recreation gets the threshold callback too.
            pageFragment.setOnActionDownCallback(new JokeDetailViewPageFragment.OnActionDownCallback() {
                @Override
                public int getSlideThreshold() {
                    // The value is read on each call, so the pager sees the latest touch-down x,
                    // not the one at setup.
                    return touchX;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of super is ignored and true is always returned, so every event counts as
        // consumed. touchX is updated after child views have already received the down event.
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
        }
        return true;
    }
}
