/*
 * Hosts the topic search fragment and wires it to a presenter backed by the joke topic repository.
 * start() stores the caller's request code in the intent. attachFragment builds the presenter,
 * which binds itself to the fragment, and then hands it this activity's intent so getRequestCode
 * can read the code back.
 */
package weldabex.com.quokka.module.joke.topic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.usercenter.myjoke.TLBaseEmptyActivity;

/**
 * 话题搜索页面
 */
public class JokeTopicSearchActivity extends TLBaseEmptyActivity {

    public static final String EXTRA_REQUEST_CODE = "param request code";

    private JokeTopicSearchPresenter presenter;

    /**
     * The requestCode travels as an intent extra and is later copied into every JokeTopicEvent
     * this screen posts.
     */
    public static void start(Context context, int requestCode){
        Intent intent = new Intent(context, JokeTopicSearchActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return JokeTopicSearchFragment.newInstance();
    }

    @Override
    protected void attachFragment(Fragment fragment) {
        presenter = new JokeTopicSearchPresenter(
                (JokeTopicContract.View)fragment,
                DataHelper.getJokeTopicRepository());
        // This must run after the presenter exists, and before any getRequestCode call, which
        // reads this intent.
        dispatchIntent();
    }

    private void dispatchIntent() {
        presenter.setIntent(getIntent());
    }
}
