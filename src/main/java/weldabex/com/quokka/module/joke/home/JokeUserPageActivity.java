/*
 * Hosts JokeUserPageFragment and builds its JokeUserPagePresenter from the uin passed in the
 * launching Intent, using the user page repository from DataHelper.
 */
package weldabex.com.quokka.module.joke.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.usercenter.myjoke.TLBaseEmptyActivity;

public class JokeUserPageActivity extends TLBaseEmptyActivity {

    public static final String EXTRA_UIN = "uin";

    /**
     * The uin travels as an int extra under EXTRA_UIN and is read back in attachFragment.
     */
    public static void start(Context context, int uin) {
        Intent intent = new Intent(context, JokeUserPageActivity.class);
        intent.putExtra(EXTRA_UIN, uin);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return JokeUserPageFragment.newInstance();
    }

    private JokeUserPagePresenter presenter;

    @Override
    protected void attachFragment(Fragment fragment) {
        // If the extra is missing, uin defaults to 0 and is passed to the presenter unchanged.
        int uin = getIntent().getIntExtra(EXTRA_UIN, 0);
        presenter = new JokeUserPagePresenter((JokeUserPageContract.View) fragment, DataHelper.getUserPageRepository(), uin);
    }
}
