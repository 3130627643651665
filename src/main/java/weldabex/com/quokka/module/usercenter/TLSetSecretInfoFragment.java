/*
 * Edits one profile field at a time, chosen by the "flag" argument: birthday (3), emotional status
 * (4), sex (1), or a shop-link binding (R.id.tv_bind_taobao). onActivityCreated reads the
 * arguments before initViews binds widgets, fills in age and zodiac from the cached birthdate, and
 * has applyMode show only the section for that mode. Selection handlers store the chosen value in
 * fields and dim or light the save text. save sends the request for the mode and, for sex,
 * birthday and emotion, records a pending value. The shared responseHandler copies that value into
 * the cached user info on success, posts an update event and closes the activity.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.weldabex.base.http.TLHttpResponseHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Change secret info fragment
 * */
public class TLSetSecretInfoFragment extends TLParentFragment implements View.OnClickListener {

    private ImageView leftButton;
    private ImageView chooseManImage;
    private ImageView chooseWomanImage;

    private EditText taobaoEdit;

    private TextView rightText;
    private TextView ageText;
    private TextView leftText;
    private TextView titleText;
    private TextView constellationText;
    private TextView limitNumText;

    private EditText infoEdit;
    private LinearLayout bindTaobaoLayout;
    private LinearLayout sexLayout;
    private LinearLayout emotionalLayout;

    private RelativeLayout birthdayParent;
    private RelativeLayout birthdayLayout;
    private RelativeLayout sexWomanLayout;
    private RelativeLayout sexManLayout;
    private RelativeLayout emotionalSecretLayout;
    private RelativeLayout emotionalSingleLayout;
    private RelativeLayout emotionalLovingLayout;
    private RelativeLayout emotionalMarriedLayout;

    private TimePickerView timePicker;
    Activity activity;

    /**
     * Stays null until the birthday picker is first opened; showBirthdayPicker then builds it and
     * timePicker together and reuses both.
     */
    private Calendar calendar = null;

    /**
     * Holds the picked date as DateUtils.formatYmd produced it; it stays empty until
     * onBirthdaySelected accepts a date in the 18–99 age range.
     */
    private String selectedBirthdate = "";

    public final static String HTTPS_PREFIX = "https://";
    public final static String TAOBAO_DOMAIN = ".taobao.com";

    private ImageView chooseSecretImage;
    private ImageView chooseSingleImage;
    private ImageView chooseLovingImage;
    private ImageView chooseMarriedImage;

    private String taobaoLink = "";
    private String extraText = "";

    /**
     * Each -1 means no value yet; sexType uses 1 for man and 2 for woman, and emotionType runs 0–3
     * as set by the select methods.
     */
    private int age = -1;
    private int emotionType = -1;
    private int sexType = -1;
    /**
     * The mode: it picks the visible section in applyMode, the request in save, and the field
     * named in the posted update event.
     */
    int flag;
    /**
     * Maximum length of infoEdit; setupInput sets it to 20 only in shop-binding mode, so it stays
     * 0 in the other modes.
     */
    private int textLimit;
    /**
     * Initial selection code handed to restoreSelection; birthday and shop modes ignore it.
     */
    private int tag;

    InputMethodManager inputMethodManager = null;
    /**
     * A pending value is set just before a request and read by responseHandler on success; -1 or
     * null means no field of that kind awaits confirmation, and the handler resets each one after
     * copying it.
     */
    int pendingSex = -1;
    int pendingEmotion = -1;
    String pendingBirthdate = null;

    TLUserInfo userInfo;
    private View rootView;
    private TLQuokkaHttpRequestManager httpManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up the widgets later, from onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_set_secret_info, container, false);
        return rootView;
    }

    /**
     * The keys written here are the ones initArguments reads back, so a fragment made any other
     * way has no arguments to read.
     */
    public static TLSetSecretInfoFragment newInstance(int flag, int tag, TLUserInfo userInfo) {
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putInt("tag", tag);
        args.putSerializable("detail", userInfo);

        TLSetSecretInfoFragment fragment = new TLSetSecretInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initArguments sets activity, flag, tag and userInfo, which initViews and
        // applyMode read.
        initArguments(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * init ui
     * @param bundle saved data
     * */
    private void initViews(Bundle bundle) {
        leftButton = (ImageView) rootView.findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        birthdayParent = (RelativeLayout) rootView.findViewById(R.id.rl_user_birthday_parent);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_sex);
        emotionalLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_emotional);

        birthdayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_birthday);
        bindTaobaoLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_band_taobao);

        birthdayLayout.setOnClickListener(this);

        ageText = (TextView) rootView.findViewById(R.id.tv_user_age);
        constellationText = (TextView) rootView.findViewById(R.id.tv_user_constellation);

        sexManLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_sex_man);
        sexWomanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_sex_woman);

        sexManLayout.setOnClickListener(this);
        sexWomanLayout.setOnClickListener(this);

        chooseManImage = (ImageView) rootView.findViewById(R.id.iv_choose_man);
        chooseWomanImage = (ImageView) rootView.findViewById(R.id.iv_choose_woman);

        chooseManImage.setVisibility(View.GONE);
        chooseWomanImage.setVisibility(View.GONE);

        emotionalSecretLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_emotional_secret);

        emotionalSecretLayout.setOnClickListener(this);

        emotionalSingleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_emotional_single);

        emotionalSingleLayout.setOnClickListener(this);

        emotionalLovingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_emotional_loving);

        emotionalLovingLayout.setOnClickListener(this);

        emotionalMarriedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_emotional_married);

        emotionalMarriedLayout.setOnClickListener(this);

        chooseSecretImage = (ImageView) rootView.findViewById(R.id.iv_choose_secret);
        chooseSingleImage = (ImageView) rootView.findViewById(R.id.iv_choose_single);
        chooseLovingImage = (ImageView) rootView.findViewById(R.id.iv_choose_loving);
        chooseMarriedImage = (ImageView) rootView.findViewById(R.id.iv_choose_married);

        rightText = (TextView) rootView.findViewById(R.id.tv_right);
        rightText.setOnClickListener(this);

        taobaoEdit = (EditText) rootView.findViewById(R.id.et_band_taobao);

        limitNumText = (TextView) rootView.findViewById(R.id.tv_limit_num);

        infoEdit = (EditText) rootView.findViewById(R.id.et_info);

        leftText = (TextView) rootView.findViewById(R.id.tv_left);

        leftText.setText(this.getString(R.string.cancel));

        leftText.setOnClickListener(this);

        // getString and the prefill need an attached fragment; if detached, the prefill and
        // applyMode are both skipped.
        if (!isAdded()) return;
        if (userInfo!=null) {
            String birthday = userInfo.birthdate;
            if (!TextUtils.isEmpty(birthday)) {
                // The cached birthdate is parsed as yyyy-MM-dd; if parsing fails, age keeps its
                // earlier value (-1 at first), and that number is shown with the years label.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    age = DateUtils.getAge(sdf.parse(birthday));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ageText.setText(String.valueOf(age) + this.getString(R.string.years));
                constellationText.setText(DateUtils.getZodiac(birthday));
            }
        }

        // Runs after every widget is bound, since each mode branch toggles several of them.
        applyMode(flag, tag);
    }

    /**
     * init arguments
     * @param saveData save data
     * */
    private void initArguments(Bundle saveData) {
        activity = getActivity();

        // Precondition: the fragment was built by newInstance; with no arguments, getArguments
        // returns null and the getInt call throws.
        Bundle args = getArguments();
        flag = args.getInt("flag");
        tag = args.getInt("tag");
        userInfo = (TLUserInfo) args.getSerializable("detail");

        httpManager = new TLQuokkaHttpRequestManager();
    }

    /**
     * restore select data
     * @param selected selected value
     * */
    private void restoreSelection(int selected) {
        // Maps one code onto both the sex and emotion rows: 0 selects secret, 1 selects man and
        // single, 2 selects woman and loving, 3 selects married, and any other code selects
        // nothing. Both sex and emotion modes call it, so the hidden section's field changes too,
        // though save sends only the field for flag. Where two selects run, the second one sets
        // the save button's final state.
        switch (selected)
        {
            case 0:
                selectSecret();
                break;
            case 1:
                selectMan();
                selectSingle();
                break;
            case 2:
                selectWoman();
                selectLoving();
                break;
            case 3:
                selectMarried();
                break;
        }
    }

    /**
     * init edit ui
     * @param selected selected data
     * @param mode edit type
     * */
    private void applyMode(int mode, int selected) {
        // Modes 1, 3 and 4 show the back icon, and shop mode shows the cancel text in its place.
        // Because a resource id serves as a mode value, flag must equal R.id.tv_bind_taobao to
        // reach that branch. An unknown mode changes no visibility and leaves the layout as
        // inflated.
        switch (mode) {
            case 3:
                leftButton.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);

                titleText.setText(R.string.age);

                birthdayParent.setVisibility(View.VISIBLE);
                sexLayout.setVisibility(View.GONE);
                emotionalLayout.setVisibility(View.GONE);
                bindTaobaoLayout.setVisibility(View.GONE);
                break;
            case 4:
                leftButton.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);

                titleText.setText(R.string.emotion);

                // Emotion and sex modes restore the selection from tag; birthday mode waits for
                // the picker instead.
                restoreSelection(selected);

                birthdayParent.setVisibility(View.GONE);
                sexLayout.setVisibility(View.GONE);
                emotionalLayout.setVisibility(View.VISIBLE);
                bindTaobaoLayout.setVisibility(View.GONE);
                break;
            case 1:
                leftButton.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);

                titleText.setText(R.string.sex);

                restoreSelection(selected);

                birthdayParent.setVisibility(View.GONE);
                sexLayout.setVisibility(View.VISIBLE);
                emotionalLayout.setVisibility(View.GONE);
                bindTaobaoLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_bind_taobao:
                leftButton.setVisibility(View.GONE);
                leftText.setVisibility(View.VISIBLE);

                titleText.setText(getString(R.string.taobao_bind));

                birthdayParent.setVisibility(View.GONE);
                sexLayout.setVisibility(View.GONE);
                emotionalLayout.setVisibility(View.GONE);
                bindTaobaoLayout.setVisibility(View.VISIBLE);

                setupInput(R.id.tv_bind_taobao);
                break;
        }
    }

    /**
     * Set Input
     * */
    public void setupInput(int parseInt) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        infoEdit.setOnClickListener(this);
        infoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard follows focus: it is shown when infoEdit gains focus and hidden
                // when it loses it.
                if (hasFocus) {
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        int editLines = 0;
        String defText = "";
        String hint = "";

        switch (parseInt) {
            case R.id.tv_bind_taobao:
                editLines = 1;
                titleText.setText(getResources().getString(R.string.taobao_link));
                limitNumText.setVisibility(View.VISIBLE);
                textLimit = 20;

                // userInfo must be non-null here; an empty bind_taobao leaves the field blank.
                String bindTaobao = userInfo.bind_taobao;
                if (!TextUtils.isEmpty(bindTaobao)) {
                    defText = bindTaobao;
                }

                hint = this.getString(R.string.taobao_name_hint);
                // The length filter also cuts text set through setText, so the 20-character limit
                // holds for the prefilled link as well.
                infoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimit)});
                infoEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                infoEdit.setSingleLine(true);

                infoEdit.addTextChangedListener(new EditTextWatcher(activity, null, infoEdit, limitNumText, textLimit));
                break;
            default:
                break;
        }

        infoEdit.setLines(editLines);
        if (defText != null) {
            infoEdit.setText(defText);

            // Places the cursor at the end only when the text is under the limit. A 25-character
            // link is cut to 20 by the filter, and setSelection(25) would point past the end of
            // the text.
            if (defText.length() < textLimit) {
                infoEdit.setSelection(defText.length());
            }
        }
        infoEdit.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the cancel text both close the host activity without saving; tv_right
        // saves according to flag.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
                activity.finish();
                break;
            case R.id.tv_right:
                save(flag);
                break;
            case R.id.rl_user_sex_man:
                selectMan();
                break;
            case R.id.rl_user_sex_woman:
                selectWoman();
                break;
            case R.id.rl_user_emotional_secret:
                selectSecret();
                break;
            case R.id.rl_user_emotional_single:
                selectSingle();
                break;
            case R.id.rl_user_emotional_loving:
                selectLoving();
                break;
            case R.id.rl_user_emotional_married:
                selectMarried();
                break;
            case R.id.rl_user_birthday:
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Choosing a sex always enables save, whereas the emotion selects compare against the cached
     * value first.
     */
    private void selectMan() {
        sexType = 1;
        chooseManImage.setVisibility(View.VISIBLE);
        chooseWomanImage.setVisibility(View.GONE);
        setSaveEnabled(true);
    }

    private void selectWoman() {
        sexType = 2;
        chooseManImage.setVisibility(View.GONE);
        chooseWomanImage.setVisibility(View.VISIBLE);
        setSaveEnabled(true);
    }

    private void selectSecret() {
        emotionType = 0;
        chooseSecretImage.setVisibility(View.VISIBLE);
        chooseSingleImage.setVisibility(View.GONE);
        chooseLovingImage.setVisibility(View.GONE);
        chooseMarriedImage.setVisibility(View.GONE);
        updateSaveButton();
    }

    private void selectSingle() {
        emotionType = 1;
        chooseSecretImage.setVisibility(View.GONE);
        chooseSingleImage.setVisibility(View.VISIBLE);
        chooseLovingImage.setVisibility(View.GONE);
        chooseMarriedImage.setVisibility(View.GONE);
        updateSaveButton();
    }

    private void selectLoving() {
        emotionType = 2;
        chooseSecretImage.setVisibility(View.GONE);
        chooseSingleImage.setVisibility(View.GONE);
        chooseLovingImage.setVisibility(View.VISIBLE);
        chooseMarriedImage.setVisibility(View.GONE);
        updateSaveButton();
    }

    private void selectMarried() {
        emotionType = 3;
        chooseSecretImage.setVisibility(View.GONE);
        chooseSingleImage.setVisibility(View.GONE);
        chooseLovingImage.setVisibility(View.GONE);
        chooseMarriedImage.setVisibility(View.VISIBLE);
        updateSaveButton();
    }

    /**
     * Save is enabled only when the chosen emotion differs from the cached one. With
     * userInfo.emotion == 2, tapping loving disables save and tapping single enables it. Needs a
     * non-null userInfo.
     */
    private void updateSaveButton() {
        if (userInfo.emotion == emotionType) {
            setSaveEnabled(false);
        } else {
            setSaveEnabled(true);
        }
    }

    /**
     * Each of the three profile updates records its value as pending, so the shared
     * responseHandler knows which field to copy into userInfo on success. Shop binding records
     * nothing pending.
     */
    private void save(int flag) {
        switch (flag) {
            case 3:
                pendingBirthdate = selectedBirthdate;
                httpManager.updateBirthdate(selectedBirthdate, responseHandler);
                break;
            case 4:
                pendingEmotion = emotionType;
                httpManager.updateEmotion(emotionType, responseHandler);
                break;
            case 1:
                httpManager.updateGender(sexType, responseHandler);
                pendingSex = sexType;
                break;
            case R.id.tv_bind_taobao:
                // Both the shop-name field and infoEdit must be non-empty; otherwise a toast is
                // shown and no request is sent.
                if (!TextUtils.isEmpty(taobaoEdit.getText().toString()) &&
                        !TextUtils.isEmpty(infoEdit.getText().toString())) {
                    taobaoLink = HTTPS_PREFIX + taobaoEdit.getText().toString() + TAOBAO_DOMAIN;
                    // Sends infoEdit's text and the assembled link.
                    httpManager.bindTaobao(infoEdit.getText().toString(), taobaoLink, responseHandler);
                } else {
                    T.showToast(activity, R.string.cannot_null);
                }
                break;
        }
    }

    /**
     * Show time picker
     * */
    private void showBirthdayPicker() {
        // Built once and then reused, so reopening keeps the picker's last position.
        if (calendar == null || timePicker == null) {
            //default selection: eighteen years ago
            calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -18);

            Calendar startDate = Calendar.getInstance();
            // Month 0 is January, so the selectable range runs from 1 January 1899 up to the
            // present moment in endDate.
            startDate.set(1899, 0, 1);
            Calendar endDate = Calendar.getInstance();

            TimePickerView.OnTimeSelectListener listener =  new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    onBirthdaySelected(date);
                }
            };

            // The type array turns on only year, month and day, which is why the last three labels
            // are empty.
            timePicker = new TimePickerView.Builder(activity, listener)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel(activity.getString(R.string.info_year), activity.getString(R.string.info_month),
                            activity.getString(R.string.info_day), "", "", "").isCenterLabel(false)
                    .setDividerColor(0xff979797)
                    .setContentSize(22)
                    .setSubmitColor(0xff333333)
                    .setCancelColor(0xff333333)
                    .setDate(calendar)
                    .setRangDate(startDate, endDate)// 起始终止年月日设定
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setDecorView((ViewGroup) null)
                    .build();
        }
        timePicker.show();
    }

    /**
     * callback function call when choose birthday
     * @param date selected date
     * */
    private void onBirthdaySelected(Date date) {
        // The local age shadows the field. If getAge throws, age stays 0 and the range check below
        // rejects the date.
        if (date == null) return;

        int age = 0;
        try {
            age = DateUtils.getAge(date);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        // Accepts only ages 18 through 99. A date 17 years back gives age 17, which shows the
        // toast and keeps the earlier selection and save state unchanged.
        if (age < 18 || age > 99) {
            T.showToast(activity, R.string.info_age_limit);
            return;
        }

        String dob = DateUtils.formatYmd(date);
        // Picking the birthdate already cached disables save, and any other valid date enables it.
        if (TextUtils.equals(userInfo.birthdate, dob)) {
            setSaveEnabled(false);
        } else {
            setSaveEnabled(true);
        }

        selectedBirthdate = dob;
        ageText.setText(age + getResources().getString(R.string.years));
        constellationText.setText(DateUtils.getZodiac(dob));
    }

    /**
     * set enable button
     * @param enabled able to click
     * */
    private void setSaveEnabled(boolean enabled) {
        // 0xFFFFFFFF is opaque white and 0x80FFFFFF is white at about half alpha; the button is
        // made enabled and clickable, or neither.
        if (enabled) {
            rightText.setTextColor(0xFFFFFFFF);
        } else {
            rightText.setTextColor(0x80FFFFFF);
        }
        rightText.setEnabled(enabled);
        rightText.setClickable(enabled);
    }

    /**
     * Shared by every request this fragment sends. It returns early once the fragment is detached,
     * because both branches use the activity or resources.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int status, JSONObject result) {
            if (!isAdded()) return;

            //on success, copy the pending values into the cached user info
            if (url.equals("/mapi/user/updateInfo.html")) {
                if (status == 0) {
                    String newValue = null;
                    // The checks run in the order sex, birthdate, emotion, so newValue holds the
                    // last pending value found; a save sets only one, and each copied field is
                    // reset.
                    if (pendingSex != -1) {
                        userInfo.sex = pendingSex;

                        newValue = String.valueOf(pendingSex);
                        pendingSex = -1;
                    }
                    if (pendingBirthdate != null) {
                        userInfo.birthdate = pendingBirthdate;
                        newValue =pendingBirthdate;
                        pendingBirthdate = null;
                    }
                    if (pendingEmotion != -1) {
                        userInfo.emotion = pendingEmotion;
                        newValue = String.valueOf(pendingEmotion);
                        pendingEmotion = -1;
                    }

                    // The updated userInfo is stored through TLUserManager first, then the event
                    // carries flag and the new value so listeners can tell which field changed.
                    TLUserManager.setUserInfo(userInfo);

                    EventBus.getDefault().post(new TLUpdateUserDetailEvent(flag, newValue));
                    activity.finish();
                } else {
                    // A failure without a body closes nothing and shows nothing.
                    if (result == null) {
                        return;
                    }

                    try {
                        // Shows the server's retData.msg; if that path is missing or not a string,
                        // the generic failure text is shown instead.
                        String message = result.getJSONObject("retData").getString("msg");
                        T.showMessage(activity, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.showMessage(activity, getResources().getString(R.string.update_unsuccessful));
                    }
                }
            }
        }
    };
}
