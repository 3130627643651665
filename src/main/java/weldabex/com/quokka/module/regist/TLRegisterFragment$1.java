package weldabex.com.quokka.module.regist;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.common.util.DateUtils;

/**
 * Records the seconds from the last code request to the first edit of the code field, once per
 * request.
 */
class TLRegisterFragment$1 implements TextWatcher {
    final TLRegisterFragment fragment;

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires only while firstInputTime is 0 and the phone field, not the code field, is
        // non-empty.
        if (0L == fragment.firstInputTime && !TextUtil.isEmpty(fragment.phoneEdit.getText().toString())) {
            fragment.firstInputTime = System.currentTimeMillis();
            fragment.statisticEntity.setEnterSMSCodeTime(DateUtils.getSecondsBetween(fragment.startTime, fragment.firstInputTime));
        }
    }

    TLRegisterFragment$1(TLRegisterFragment tlregisterfragment) {
        fragment = tlregisterfragment;
    }
}
