package weldabex.com.quokka.module.usercenter.myjoke;

import android.support.v4.app.Fragment;

import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.JokeRepository;

/**
 * 我的段子
 *
 */
public class TLMyJokeActivity extends TLBaseEmptyActivity {
    private MyJokePresenter presenter;

    @Override
    protected Fragment createFragment() {
        return MyJokeFragment.newInstance();
    }

    @Override
    protected void attachFragment(Fragment fragment) {
        JokeRepository repository = DataHelper.getJokeRepository();
        // The fragment must implement MyJokeContract.View. The presenter's constructor registers
        // itself with the fragment through bindData.
        presenter = new MyJokePresenter(repository, (MyJokeContract.View) fragment);
    }
}
