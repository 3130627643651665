/*
 * Menu screen with a back icon and four rows that lead to talent-gift settings. onCreateView
 * inflates the layout. onActivityCreated then caches the host activity and wires every clickable
 * view to this fragment's onClick, which routes by view id. The back icon finishes the host, the
 * price row opens TLChangePriceActivity, and the music, dance and imitate rows all open
 * SetMusicActivity with a different string. Clicks rely on both rootView and activity, which are
 * set by those two lifecycle steps.
 */
package weldabex.com.quokka.module.setting.talent;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.module.setting.talent.price.TLChangePriceActivity;
import weldabex.com.quokka.module.taskgift.SetMusicActivity;

public class TLArtGiftFragment extends TLParentFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Cached once the activity is created. onClick uses it both to finish the host and as the
     * context for navigation.
     */
    private Activity activity;

    private RelativeLayout changePriceLayout;
    private RelativeLayout danceLayout;
    private RelativeLayout imitateLayout;
    private RelativeLayout musicLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.art_gift_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before initViews so activity is already set when any listener can fire.
        bindActivity();
        initViews();
    }

    private void bindActivity() {
        activity = getActivity();
    }

    private void initViews() {
        changePriceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_change_price);
        musicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_music);
        danceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_dance);
        imitateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_imitate);
        ImageView backIv = (ImageView) rootView.findViewById(R.id.iv_left);
        TextView titleTv = (TextView) rootView.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.art_gift));

        changePriceLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        danceLayout.setOnClickListener(this);
        imitateLayout.setOnClickListener(this);
        backIv.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as the title, fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                activity.finish();
                break;
            case R.id.rl_change_price:
                TLChangePriceActivity.start(activity);
                break;
            case R.id.rl_my_music:
                // The music, dance and imitate rows open the same activity and are told apart only
                // by the string passed.
                SetMusicActivity.start(activity, "music");
                break;
            case R.id.rl_my_dance:
                SetMusicActivity.start(activity, "dance");
                break;
            case R.id.rl_my_imitate:
                SetMusicActivity.start(activity, "imitate");
                break;
        }
    }
}
