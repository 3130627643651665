/*
 * Registration step for the nickname. The field is capped at ten characters and prefilled from
 * `userInfo.name` unless that name equals the current user's identifier. Next is enabled only
 * while the trimmed text is non-empty. The untrimmed text is sent with `presenter.updateName`;
 * after a successful update-info response it is copied into `userInfo` and step 4 starts.
 */
package weldabex.com.quokka.module.regist;

import android.text.InputFilter;
import android.view.View;

import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLRegistNameFragment extends TLRegistParentFragment {

    @Override
    protected void initViews() {
        super.initViews();
        divider.setVisibility(View.INVISIBLE);
        skipView.setVisibility(View.GONE);
        nameRow.setVisibility(View.VISIBLE);
        titleView.setText(R.string.nick);
        tipView.setText(R.string.regist_name_tip);
        // The length filter blocks typing or pasting beyond ten characters.
        nameEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        // `identifier + ""` turns the identifier into a string; a name equal to it is not shown,
        // so the field starts empty.
        if (!TextUtil.contentEquals(TLUserManager.getUserInfo().identifier + "", userInfo.name)) {
            nameEdit.setText(userInfo.name);
            // Places the caret after the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    @Override
    protected void onInputChanged() {
        super.onInputChanged();
        // Whitespace-only input counts as empty and disables Next.
        if (TextUtil.isEmpty(nameEdit.getText().toString().trim())) {
            setNextEnabled(false);
        } else {
            setNextEnabled(true);
        }
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        setLoadingVisible(false);
        // Sends the text as typed, including any leading or trailing spaces.
        presenter.updateName(nameEdit.getText().toString(), responseHandler);
    }

    @Override
    protected void onResponse(String tag, int result, JSONObject data) {
        super.onResponse(tag, result, data);
        hideLoading();
        if ("/mapi/user/updateInfo.html".equals(tag)) {
            if (result == 0) {
                // `userInfo.name` is updated only after the server accepts the change.
                userInfo.name = nameEdit.getText().toString();
                TLNewRegistActivity.start(activity, 4, userInfo);
            } else {
                handleError(data);
            }
        }
    }


}
