/*
 * Lets the user pick a gender and an active-time filter for the nearby list, then returns both to
 * the calling fragment. The caller's current values arrive as extras and preselect the choices.
 * The time choices are not in the layout: they are built as radio buttons from the list that
 * reaches onSelectionChanged after the presenter, given this activity, is asked for the range.
 * Done returns the checked values as a result, and the back arrow closes with none.
 */
package weldabex.com.quokka.module.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldabex.widget.TLAppTopBar;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * More filters of the nearby list: gender and the active-time range the server offers
 * (/mapi/near/timeRange.html). The choice goes back as "select_type_sex" and "select_type_time".
 */
public class TLNearbySelectActivity extends TLParentActivity implements INearbySelectViewCallback {
    public static final String EXTRA_SEX = "select_type_sex";
    public static final String EXTRA_TIME = "select_type_time";

    private RadioGroup sexGroup;
    private RadioGroup timeGroup;
    private int time;

    public static void startForResult(Fragment fragment, int requestCode, int sex, int time) {
        Intent intent = new Intent(fragment.getContext(), TLNearbySelectActivity.class);
        intent.putExtra(EXTRA_SEX, sex);
        intent.putExtra(EXTRA_TIME, time);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_select);
        TLAppTopBar topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.nearby_select_title);
        topBar.setRightText(R.string.im_complete);
        topBar.setRightClickListener(v -> finishWithResult());
        // Closing here sets no result, so the caller gets the default cancelled code and keeps its
        // filter.
        topBar.setLeftImageClickListener(v -> finish());
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        timeGroup = (RadioGroup) findViewById(R.id.rg_time);
        int sex = getIntent().getIntExtra(EXTRA_SEX, 0);
        time = getIntent().getIntExtra(EXTRA_TIME, 0);
        // Codes 1 and 2 check male and female; 0 or any other value checks the all button.
        sexGroup.check(sex == 1 ? R.id.rb_male : sex == 2 ? R.id.rb_female : R.id.rb_all);
        new TLNearbySelectPresenter(this).requestTimeRange();
    }

    @Override
    public void onSelectionChanged(List<Integer> selectedList) {
        timeGroup.removeAllViews();
        for (Integer value : selectedList) {
            RadioButton button = new RadioButton(this);
            // Ids are shifted by one so the unlimited entry, value 0, gets id 1, and
            // finishWithResult subtracts the one again: 30 minutes becomes id 31 and goes back as
            // 30.
            button.setId(value + 1);
            button.setText(value == 0 ? getString(R.string.nearby_time_unlimited) : getString(R.string.nearby_time_minutes, value));
            timeGroup.addView(button);
        }
        // Checks the button that matches the time passed in, using the same shifted id.
        timeGroup.check(time + 1);
    }

    @Override
    public void onSelectionCleared() {
        // The time group is emptied, so a later finishWithResult finds nothing checked.
        timeGroup.removeAllViews();
    }

    private void finishWithResult() {
        int checkedSex = sexGroup.getCheckedRadioButtonId();
        int sex = checkedSex == R.id.rb_male ? 1 : checkedSex == R.id.rb_female ? 2 : 0;
        int checkedTime = timeGroup.getCheckedRadioButtonId();
        Intent data = new Intent();
        data.putExtra(EXTRA_SEX, sex);
        // With no time button checked the group reports -1, which fails the test, so 0 is sent.
        data.putExtra(EXTRA_TIME, checkedTime > 0 ? checkedTime - 1 : 0);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
