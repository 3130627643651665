/*
 * Registration step for choosing sex with two tappable layouts: the woman layout sets
 * `selectedSex` to 2 and the man layout sets it to 1. The current `userInfo.sex` is preselected by
 * simulating a click, so the visuals and the value are set in one place. Next is always enabled,
 * sends the choice with `presenter.updateSex`, and calls `goNext` after a successful update-info
 * response.
 */
package weldabex.com.quokka.module.regist;

import android.support.v4.content.ContextCompat;
import android.view.View;

import org.json.JSONObject;

import weldabex.com.quokka.R;

public class TLRegistSexFragment extends TLRegistParentFragment implements View.OnClickListener {

    /**
     * Defaults to 2, so if `userInfo.sex` is neither 1 nor 2, Next sends 2 while neither check
     * mark is shown.
     */
    private int selectedSex = 2;


    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.sex);
        tipView.setText(R.string.regist_sex_tip);
        divider.setVisibility(View.INVISIBLE);
        skipView.setVisibility(View.GONE);

        sexRow.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.regist_enter);
        setNextEnabled(true);

        womanLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        // `performClick` goes through `onClick`, which updates both the check marks and
        // `selectedSex`.
        if (userInfo.sex == 2) {
            womanLayout.performClick();
        } else if (userInfo.sex == 1) {
            manLayout.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first; clicks on any other view id leave the selection
        // unchanged.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.regist_woman_lay) {
            selectedSex = 2;
            womanCheck.setVisibility(View.VISIBLE);
            womanText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_4a90e2));
            manCheck.setVisibility(View.GONE);
            manText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_cacaca));
        } else if (id == R.id.regist_man_lay) {
            selectedSex = 1;
            womanCheck.setVisibility(View.GONE);
            womanText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_cacaca));
            manCheck.setVisibility(View.VISIBLE);
            manText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_4a90e2));
        }
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        setLoadingVisible(false);
        presenter.updateSex(selectedSex,responseHandler);
    }

    @Override
    protected void onResponse(String tag, int result, JSONObject data) {
        super.onResponse(tag, result, data);
        hideLoading();
        if ("/mapi/user/updateInfo.html".equals(tag)) {
            if (result == 0) {
                // Success advances via `goNext`; failures go to `handleError`.
                goNext();
            } else {
                handleError(data);
            }
        }
    }
}
