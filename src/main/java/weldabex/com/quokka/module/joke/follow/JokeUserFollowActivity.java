/*
 * A screen that shows either the list of users the current user follows or the list of their fans,
 * chosen by an int extra. It hosts one fragment as the view and creates a presenter from the two
 * repositories. The presenter binds itself to the fragment when it is constructed. The list type
 * is saved across recreation, and a saved value takes precedence over the extra. Callers should
 * use start, startFollow or startFans so the extra is set.
 */
package weldabex.com.quokka.module.joke.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.data.DataHelper;

public class JokeUserFollowActivity extends TLParentActivity {

    public static final String TAG = "joke_user_follow";
    public static final String PARAM_TYPE = "param_type";

    public static void startFollow(Context context) {
        start(context, TYPE_FOLLOW);
    }

    public static void startFans(Context context) {
        start(context, TYPE_FANS);
    }

    /**
     * The type is stored under PARAM_TYPE, which onCreate reads back with TYPE_FOLLOW as the
     * default.
     */
    public static void start(Context context, @Type int type) {
        Intent intent = new Intent(context, JokeUserFollowActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * These values are the only types that the presenter compares against. Any other value gets
     * the follow title and no search bar.
     */
    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_FANS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private JokeUserFollowPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

        // An intent without the extra, for example one not built through start, falls back to the
        // follow list.
        int type = getIntent().getIntExtra(PARAM_TYPE, TYPE_FOLLOW);
        // After the activity is recreated, the fragment manager may still hold the fragment, so an
        // existing one is reused instead of adding a second one.
        JokeUserFollowFragment followFragment = (JokeUserFollowFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (followFragment == null) {
            followFragment = JokeUserFollowFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, followFragment, TAG).commit();
        }
        // A type restored from the saved state overrides the intent's value. It is read after the
        // fragment lookup but before the presenter is built, which is the only place the type is
        // used.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(PARAM_TYPE, type);
        }
        // A new presenter is created on every onCreate, even when the fragment was reused. Its
        // constructor calls bindData on the fragment, so the fragment must exist before this line.
        presenter = new JokeUserFollowPresenter(DataHelper.getJokeUserRepository(), DataHelper.getJokeRepository(), followFragment, type);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is saved from the presenter, which holds the type actually in use.
        outState.putInt(PARAM_TYPE, presenter.getType());
    }
}
