/*
 * Opens the topic page for a topic id. start puts the id into the launching Intent. attachFragment
 * reads it back and builds a JokeTopicPagePresenter around the fragment with the topic and joke
 * data sources.
 */
package weldabex.com.quokka.module.joke.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.usercenter.myjoke.TLBaseEmptyActivity;

/**
 * 话题
 *
 */
public class JokeTopicPageActivity extends TLBaseEmptyActivity {

    public static final String EXTRA_TOPIC_ID = "topicId";

    private JokeTopicPagePresenter presenter;

    public static void start(Context context, int topicId) {
        Intent intent = new Intent(context, JokeTopicPageActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return JokeTopicPageFragment.newInstance();
    }

    @Override
    protected void attachFragment(Fragment fragment) {
        // A missing extra gives topic id 0.
        int topicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, 0);
        // The cast requires createFragment's fragment to implement JokeTopicPageContract.View. The
        // field keeps a reference to the presenter.
        presenter = new JokeTopicPagePresenter((JokeTopicPageContract.View) fragment, DataHelper.getTopicDataSource(),
                DataHelper.getJokeDataSource(), topicId);
    }

}
