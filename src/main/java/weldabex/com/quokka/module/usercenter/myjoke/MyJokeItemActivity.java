/*
 * Opens one of the user's joke lists, chosen by the EXTRA_MY_JOKE_TYPE intent extra.
 * createFragment reads the type, defaulting to TYPE_COMMENT, and builds MySubmitJokeFragment for
 * TYPE_SUBMIT or MyJokeItemFragment for any other type. attachFragment then creates a
 * MyJokeItemPresent from the joke repository for every type except submissions.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.support.v4.app.Fragment;

import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.module.joke.MySubmitJokeFragment;

public class MyJokeItemActivity extends TLBaseEmptyActivity {
    public static final String EXTRA_MY_JOKE_TYPE = "my joke type";
    public static final int TYPE_FORWARD = 1;// 我转发的笑话
    public static final int TYPE_PRAISE = 2;// 我赞过的笑话
    public static final int TYPE_COMMENT = 3;// 我评论的笑话
    public static final int TYPE_SUBMIT = 4;// 我投稿的笑话
    private MyJokeItemPresent presenter;
    private int jokeType;

    @Override
    protected Fragment createFragment() {
        jokeType = getIntent().getIntExtra(EXTRA_MY_JOKE_TYPE, TYPE_COMMENT);
        return jokeType == TYPE_SUBMIT ? MySubmitJokeFragment.newInstance() : MyJokeItemFragment
                .newInstance
                        (jokeType);
    }

    @Override
    protected void attachFragment(Fragment fragment) {
        // Relies on createFragment having already set jokeType. The cast below throws unless the
        // fragment implements MyJokeItemContract.View.
        if (jokeType == TYPE_SUBMIT) {
            return;
        }
        JokeRepository jokeRepository = DataHelper.getJokeRepository();
        presenter = new MyJokeItemPresent(jokeRepository, (MyJokeItemContract.View) fragment);
    }

}
