/*
 * Registration step that collects a birth date and sends it to the server. The initial date is the
 * stored `userInfo.birthdate` when it parses as `yyyy-MM-dd`, otherwise today minus eighteen
 * years. `initViews` fills `calendar`, the label and `selectedDate`. A year/month/day wheel built
 * on first tap can replace `selectedDate`, but only with picks that pass `isAgeValid`.
 * `onNextClick` checks the age again before calling `presenter.updateBirthdate`, and a successful
 * update-info response opens registration step 5.
 */
package weldabex.com.quokka.module.regist;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.TimePickerView;
import com.weldabex.common.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.DateUtils;

public class TLRegistDateFragment extends TLRegistParentFragment {

    /**
     * Initial date for both the label and the picker's starting position; set in `initViews` and
     * not changed by later picks.
     */
    private Calendar calendar;
    /**
     * Built on the first `showDatePicker` call and reused on later taps.
     */
    private TimePickerView picker;
    /**
     * Date sent on Next; starts as the initial date and is only replaced by picks that pass
     * `isAgeValid`.
     */
    Date selectedDate;

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.age);
        tipView.setText(R.string.regist_age_tip);
        divider.setVisibility(View.INVISIBLE);
        skipView.setVisibility(View.GONE);

        ageRow.setVisibility(View.VISIBLE);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        calendar = Calendar.getInstance();
        // Default sits on the lower age boundary, e.g. today minus 18 years, so an untouched
        // default passes the 18-year check.
        calendar.add(Calendar.YEAR, -18);
        // Only strings with a dash are parsed; a parse failure is logged and the 18-years-back
        // default stays.
        if (!TextUtil.isEmpty(userInfo.birthdate) && userInfo.birthdate.contains("-")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = simpleDateFormat.parse(userInfo.birthdate);
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so January (0) is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateView.setText(getString(R.string.regist_date, year + "", month + "", day + ""));
        // Next is enabled at once because a default date always exists.
        setNextEnabled(true);
        // Not validated here; `onNextClick` runs the age check before sending.
        selectedDate = calendar.getTime();
    }


    /**
     * Builds the picker lazily, starting at `calendar`, then shows it.
     */
    final void showDatePicker() {
        if (calendar == null || picker == null) {
            Calendar targetStart = Calendar.getInstance();
            // Lower bound is January 1, 1899 (month 1 - 1 = 0 because months are zero-based); the
            // upper bound `targetEnd` is the current time.
            targetStart.set(1899, 1 - 1, 1);//设置start的初始日期。
            Calendar targetEnd = Calendar.getInstance();
            picker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // An out-of-range pick only produces the toast from `isAgeValid`; the label
                    // and `selectedDate` keep their previous values.
                    if (isAgeValid(date)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        dateView.setText(getString(R.string.regist_date, year + "", month + "", day + ""));
                        selectedDate = date;
                    }
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel(activity.getString(R.string.info_year), activity.getString(R.string.info_month), activity.getString(R.string.info_day), "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(0xff979797)
                    .setContentSize(22)
                    .setTextColorCenter(0xff333333)
                    .setTextColorOut(0xff333333)
                    .setDate(calendar)
                    .setRangDate(targetStart, targetEnd)
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setDecorView((ViewGroup) null)
                    .build();
        }
        picker.show();
    }

    /**
     * True only when `DateUtils.getAge` gives 18 to 99 inclusive. A null date returns false
     * without a toast; an exception from `getAge` shows the age-limit toast.
     */
    private boolean isAgeValid(Date date) {
        if (date == null) return false;
        int age;
        try {
            age = DateUtils.getAge(date);
        } catch (Exception e) {
            e.printStackTrace();
            T.showToast(activity, R.string.info_age_limit);
            return false;
        }
        // Example: an age of 17 or 100 is rejected, while 18 and 99 are accepted.
        if (age < 18 || age > 99) {
            T.showToast(activity, R.string.info_age_limit);
            return false;
        }
        return true;
    }

    @Override
    protected void onNextClick() {
        super.onNextClick();
        // Checked again because `selectedDate` may come from a stored birthdate that never went
        // through the picker.
        if (!isAgeValid(selectedDate)) return;
        setLoadingVisible(false);
        // The date is sent as the string produced by `DateUtils.formatYmd`.
        presenter.updateBirthdate(DateUtils.formatYmd(selectedDate), responseHandler);
    }

    @Override
    protected void onResponse(String tag, int result, JSONObject data) {
        super.onResponse(tag, result, data);
        hideLoading();
        // Only update-info responses are handled. Success moves to registration step 5 with
        // `userInfo`; any other result goes to `handleError`.
        if ("/mapi/user/updateInfo.html".equals(tag)) {
            if (result == 0) {
                TLNewRegistActivity.start(activity, 5, userInfo);
            } else {
                handleError(data);
            }
        }
    }
}
