/*
 * Full-screen form of the price editor. It inflates change_price_fragment on a white background,
 * sets the title and wires the back icon to finish the host. It creates a TLChangePriceHelper with
 * no live entity, so changes are not limited by count. No callback is set, so the screen stays
 * open after a successful change.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;

public class TLChangePriceFragment extends TLParentFragment implements View.OnClickListener {

    private View rootView;
    private Activity activity;

    private TextView changeButton;
    private RecyclerView recyclerView;
    private TLChangePriceHelper helper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.change_price_fragment, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActivity();
        initViews();
    }

    private void bindActivity() {
        activity = getActivity();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv);
        changeButton = (TextView) rootView.findViewById(R.id.tv_change);
        ImageView backIv = (ImageView) rootView.findViewById(R.id.iv_left);
        TextView titleTv = (TextView) rootView.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.change_price));

        backIv.setOnClickListener(this);

        // A null entity leaves the helper with hasLiveEntity false, a null liveId, -1 for
        // liveRoomId and a null server id in its requests.
        helper = new TLChangePriceHelper(recyclerView, changeButton, null);
    }

    /**
     * Also called from the host's onBackPressed. It relies on activity having been set in
     * onActivityCreated.
     */
    public void finishActivity() {
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finishActivity();
                break;
        }
    }
}
