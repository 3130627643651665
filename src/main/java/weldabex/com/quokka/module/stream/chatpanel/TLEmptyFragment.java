/*
 * Placeholder fragment with a return button and the current live user's identifier. The host
 * activity must implement EmptyCallback: onAttach throws IllegalArgumentException otherwise, and
 * onDetach drops the reference. The views are bound in onActivityCreated, and the page is reported
 * to Umeng analytics between onResume and onPause.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.module.stream.TLRoomUtil;

public class TLEmptyFragment
        extends Fragment
        implements View.OnClickListener
{
    public static final String TAG = "TLEmptyFragment";
    private View rootView;
    private EmptyCallback callback;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = layoutInflater.inflate(R.layout.empty_fragment, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Bound here rather than in onCreateView's caller order because rootView is set by then.
        bindViews();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (!(activity instanceof EmptyCallback)) {
            throw new IllegalArgumentException("the activity must implements the callback interface");
        }
        // Held only between attach and detach; clicks outside that window are ignored by the null
        // check in onClick.
        this.callback = ((EmptyCallback)activity);
    }

    @Override
    public void onDetach()
    {
        if (this.callback != null) {
            this.callback = null;
        }
        super.onDetach();
    }

    private void bindViews()
    {
        TLLiveEntity liveEntity = TLRoomUtil.getLiveEntity();
        ((ImageView)this.rootView.findViewById(R.id.btn_return)).setOnClickListener(this);
        TextView idView = (TextView)this.rootView.findViewById(R.id.tv_id);
        if (liveEntity != null)
        {
            // The string resource is a format with one argument, filled with the live user's
            // identifier.
            idView.setText(String.format(getString(R.string.user_center_id), liveEntity.getLiveUser().identifier));
            return;
        }
        // The id view keeps its layout space when there is no live entity.
        idView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_return)
        {
            if (this.callback != null) {
                this.callback.onReturnClicked2();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The same page name is used in onPause so each start is paired with its end.
        MobclickAgent.onPageStart("TLEmptyFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("TLEmptyFragment");
    }

    /**
     * Must be implemented by any activity that hosts this fragment.
     */
    public static abstract interface EmptyCallback
    {
        public abstract void onReturnClicked2();
    }
}
