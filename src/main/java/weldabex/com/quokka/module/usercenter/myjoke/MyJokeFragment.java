/*
 * Shows the user's joke summary, with fan, praise and follow counts plus rows for forwarded,
 * praised, commented and submitted jokes. The presenter arrives through bindData.
 * onActivityCreated then looks up the views and calls loadInfo, whose result comes back through
 * showInfo. The follow and fans rows open JokeUserFollowActivity directly, and the other four rows
 * are handed to the presenter.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.widget.TLAppTopBar;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.module.joke.follow.JokeUserFollowActivity;

public class MyJokeFragment extends TLParentFragment implements View.OnClickListener,
                                                                MyJokeContract.View {
    private TLAppTopBar topBar;
    private View fansLayout;
    private View followLayout;
    private TextView fansCountText;
    private TextView praiseCountText;
    private TextView attenCountText;
    private View rootView;
    private MyJokeContract.Presenter presenter;

    /**
     * The arguments bundle is empty; the fragment reads no parameters.
     */
    public static MyJokeFragment newInstance() {

        final Bundle args = new Bundle();
        MyJokeFragment fragment = new MyJokeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews runs later, in onActivityCreated, and finds every view
        // through it.
        rootView = inflater.inflate(R.layout.my_joke_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views must be looked up before loadData, since showInfo writes into them. bindData
        // must have run before this point, because loadData calls the presenter directly.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        praiseCountText = (TextView) rootView.findViewById(R.id.tv_praise);
        attenCountText = (TextView) rootView.findViewById(R.id.tv_atten);
        fansCountText = (TextView) rootView.findViewById(R.id.tv_fans);
        fansLayout = rootView.findViewById(R.id.ll_fans);
        followLayout = rootView.findViewById(R.id.ll_follow);

        // These four rows have no case of their own in onClick, so their taps reach
        // presenter.openTypeList.
        rootView.findViewById(R.id.ll_my_forward).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_praise).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_comment).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_submit).setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        topBar.setTitle(R.string.my_joke);
    }

    private void loadData() {
        presenter.loadInfo();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.ll_follow) {
            JokeUserFollowActivity.startFollow(activity); // 关注列表
        } else if (viewId == R.id.ll_fans) {
            JokeUserFollowActivity.startFans(activity); // 粉丝
        } else {
            // The type passed here is the tapped row's view resource id, such as
            // R.id.ll_my_comment, not one of the TYPE_ constants.
            presenter.openTypeList(view.getId(), activity);
        }

    }

    @Override
    public void bindData(MyJokeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showInfo(InfoBean infoBean) {
        // String.valueOf is required, because TextView.setText(int) would treat the count as a
        // string resource id.
        fansCountText.setText(String.valueOf(infoBean.getFansCount()));
        praiseCountText.setText(String.valueOf(infoBean.getPraiseCount()));
        attenCountText.setText(String.valueOf(infoBean.getFollowCount()));
    }
}
