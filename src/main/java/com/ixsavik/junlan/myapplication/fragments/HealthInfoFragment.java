/*
 * Edits a user's health profile (name, birthday, height, weight, body temperature, last period
 * date, cycle length, period length and a pregnancy switch) and sends it to the server. Each value
 * is shown in a TextView. Tapping one opens its NumberPicker panel through showNP, and
 * onValueChange writes every picker turn back into that TextView as formatted text. initView sets
 * picker ranges and defaults; then, if a "user_info" JSON string is stored in SharedPreferences,
 * it decodes it with Gson and setInfo fills both the TextViews and the pickers. saveInfo, run from
 * the toolbar save item, reads only the TextView texts, so a field counts as set once a stored
 * value, a tap or a picker change has filled its text. A server result of "0" updates the shared
 * period data and closes the activity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.object.MensInfo;
import com.ixsavik.junlan.object.UserInfoObject;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用于 编辑健康信息
 * 姓名，出生年月，身高，体重，体温，上次经期时间，经期长度，月经周期
 * */
public class HealthInfoFragment extends BaseFragment implements NumberPicker.OnValueChangeListener, View.OnClickListener {

    public static final String TAG = "HealthInfoFragment";
    /**
     * saveInfo reads these TextViews, not the pickers. Height and weight texts end in a two-letter
     * unit, which it strips before sending.
     */
    private TextView tvName;
    /**
     * Shown in place of tvName while the name is being edited. A tap on tvName swaps it in, and
     * the keyboard's Done action swaps back.
     */
    private EditText etName;
    private TextView tvBirthday;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvTemperature;
    private TextView tvMenstruationDate;
    private TextView tvCycle;
    private TextView tvDays;

    /*************************/
    private NumberPicker npBirthdayY;
    private NumberPicker npBirthdayM;
    private NumberPicker npBirthdayD;
    /**
     * Each container holds one field's pickers. showNP keeps at most one of the seven containers
     * visible at a time.
     */
    private LinearLayout llNpBirthdayContainer;
    /*************************/
    private NumberPicker npHeight;
    private LinearLayout llNpHeightContainer;
    /*************************/
    private NumberPicker npWeightInt;
    /**
     * Weight and temperature are each split across two pickers: a whole part and a single tenths
     * digit from 0 to 9.
     */
    private NumberPicker npWeightDecimal;
    private LinearLayout llNpWeightContainer;
    /*************************/
    private NumberPicker npTemperatureInt;
    private NumberPicker npTemperatureDecimal;
    private LinearLayout llNpTemperatureContainer;
    /*************************/
    private NumberPicker npMenstruationY;
    private NumberPicker npMenstruationM;
    private NumberPicker npMenstruationD;
    private LinearLayout llNpMenstruationContainer;
    /*************************/
    private NumberPicker npCycleInt;
    private RelativeLayout llNpCycleContainer;
    /*************************/
    private NumberPicker npDaysInt;
    private RelativeLayout llNpDaysContainer;

    /*************************/
    private SwitchButton sbIos;

    private Calendar calendar;

    /**
     * Stays null when no profile is stored, and saveInfo then omits userdiseasetype from the
     * request.
     */
    private UserInfoObject userInfoObject;
    /**
     * Shown while the save request is in flight. It is dismissed on a response, on a network error
     * or when building the JSON fails.
     */
    private AlertDialog waittingDialog;


    /**
     * The calendar is built once and reused by onValueChange and onClick to work out month
     * lengths. Only its year and month matter, because the day is always set to 1 before it is
     * read.
     */
    public HealthInfoFragment() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can add the save item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_health_info, container, false);
        // initView looks up every view in the inflated layout and may load stored values into
        // them, so it runs before the view is returned.
        initView(rootView);
        return rootView;
    }

    /**
     * Binds the views, fixes each picker's range, wires the listeners and sets defaults. Stored
     * info is applied only at the end, so stored values overwrite the defaults set here.
     */
    private void initView(View rootView) {
        Toolbar toolbar = ((Toolbar) rootView.findViewById(R.id.toolbar));
        setTooBar(toolbar);

        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        tvName = ((TextView) rootView.findViewById(R.id.tv_name));
        etName = ((EditText) rootView.findViewById(R.id.et_name));
        tvBirthday = ((TextView) rootView.findViewById(R.id.tv_birthday));
        tvHeight = ((TextView) rootView.findViewById(R.id.tv_height));
        tvWeight = ((TextView) rootView.findViewById(R.id.tv_weight));
        tvTemperature = ((TextView) rootView.findViewById(R.id.tv_temperature));
        tvMenstruationDate = ((TextView) rootView.findViewById(R.id.tv_menstruation_date));
        tvCycle = ((TextView) rootView.findViewById(R.id.tv_cycle));
        tvDays = ((TextView) rootView.findViewById(R.id.tv_days));

         /*************************/
        npBirthdayY = ((NumberPicker) rootView.findViewById(R.id.np_birthday_y));
        npBirthdayM = ((NumberPicker) rootView.findViewById(R.id.np_birthday_m));
        npBirthdayD = ((NumberPicker) rootView.findViewById(R.id.np_birthday_d));
        llNpBirthdayContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_birthday_container);
        /*************************/
        npHeight = ((NumberPicker) rootView.findViewById(R.id.np_height));
        llNpHeightContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_height_container);
        /*************************/
        npWeightInt = ((NumberPicker) rootView.findViewById(R.id.np_weight_int));
        npWeightDecimal = ((NumberPicker) rootView.findViewById(R.id.np_weight_decimal));
        llNpWeightContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_weight_container);
        /*************************/
        npTemperatureInt = ((NumberPicker) rootView.findViewById(R.id.np_temperature_int));
        npTemperatureDecimal = ((NumberPicker) rootView.findViewById(R.id.np_temperature_decimal));
        llNpTemperatureContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_temperature_container);
        /*************************/
        npMenstruationY = ((NumberPicker) rootView.findViewById(R.id.np_menstruation_y));
        npMenstruationM = ((NumberPicker) rootView.findViewById(R.id.np_menstruation_m));
        npMenstruationD = ((NumberPicker) rootView.findViewById(R.id.np_menstruation_d));
        llNpMenstruationContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_menstruation_container);
        /*************************/
        npCycleInt = ((NumberPicker) rootView.findViewById(R.id.np_cycle_int));
        llNpCycleContainer = ((RelativeLayout) rootView.findViewById(R.id.ll_np_cycle_container));
        /*************************/
        npDaysInt = ((NumberPicker) rootView.findViewById(R.id.np_days_int));
        llNpDaysContainer = ((RelativeLayout) rootView.findViewById(R.id.ll_np_days_container));
        /*************************/

        sbIos = ((SwitchButton) rootView.findViewById(R.id.sb_ios));


        /********防止获取焦点*********/
        npBirthdayY.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npBirthdayY);
        npBirthdayM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npBirthdayM);
        npBirthdayD.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npBirthdayD);
        npHeight.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npHeight);
        npWeightInt.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npWeightInt);
        npWeightDecimal.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npWeightDecimal);
        npTemperatureInt.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npTemperatureInt);
        npTemperatureDecimal.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npTemperatureDecimal);
        npMenstruationY.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npMenstruationY);
        npMenstruationM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npMenstruationM);
        npMenstruationD.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npMenstruationD);
        npCycleInt.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npCycleInt);
        npDaysInt.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(npDaysInt);

        // A fresh instance holding the current date. It shadows the field that onValueChange and
        // onClick reuse.
        Calendar calendar = Calendar.getInstance();
        // The birthday year range is fixed at 1970–2015. The period year picker below instead ends
        // at the current year.
        npBirthdayY.setMinValue(1970);
        npBirthdayY.setMaxValue(2015);

        npBirthdayM.setMinValue(1);
        npBirthdayM.setMaxValue(12);

        // All day pickers start at 31. onValueChange narrows them once the year or month changes,
        // and onClick to the month they show when their field is tapped.
        npBirthdayD.setMinValue(1);
        npBirthdayD.setMaxValue(31);

        // Height is in whole centimetres from 100 to 210. With the tenths pickers, weight spans
        // 20.0–150.9 and temperature 34.0–42.9.
        npHeight.setMinValue(100);
        npHeight.setMaxValue(210);

        npWeightInt.setMinValue(20);
        npWeightInt.setMaxValue(150);

        npWeightDecimal.setMinValue(0);
        npWeightDecimal.setMaxValue(9);

        npTemperatureInt.setMinValue(34);
        npTemperatureInt.setMaxValue(42);

        npTemperatureDecimal.setMinValue(0);
        npTemperatureDecimal.setMaxValue(9);

        npMenstruationY.setMinValue(1970);
        npMenstruationY.setMaxValue(calendar.get(Calendar.YEAR));

        npMenstruationM.setMinValue(1);
        npMenstruationM.setMaxValue(12);

        npMenstruationD.setMinValue(1);
        npMenstruationD.setMaxValue(31);

        // Cycle length is 15–90 and period length 1–15. saveInfo sends both as plain numbers with
        // no unit.
        npCycleInt.setMinValue(15);
        npCycleInt.setMaxValue(90);

        npDaysInt.setMinValue(1);
        npDaysInt.setMaxValue(15);

        // One listener serves all thirteen pickers, and onValueChange tells them apart by view id.
        npBirthdayY.setOnValueChangedListener(this);
        npBirthdayM.setOnValueChangedListener(this);
        npBirthdayD.setOnValueChangedListener(this);
        npHeight.setOnValueChangedListener(this);
        npWeightInt.setOnValueChangedListener(this);
        npWeightDecimal.setOnValueChangedListener(this);
        npTemperatureInt.setOnValueChangedListener(this);
        npTemperatureDecimal.setOnValueChangedListener(this);
        npMenstruationY.setOnValueChangedListener(this);
        npMenstruationM.setOnValueChangedListener(this);
        npMenstruationD.setOnValueChangedListener(this);
        npCycleInt.setOnValueChangedListener(this);
        npDaysInt.setOnValueChangedListener(this);

        // All eight TextViews share onClick, which switches on the view id.
        tvName.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);
        tvTemperature.setOnClickListener(this);
        tvMenstruationDate.setOnClickListener(this);
        tvCycle.setOnClickListener(this);
        tvDays.setOnClickListener(this);

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action commits the name. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtil.hideKeyboard(getActivity(), v);
                    String name = etName.getText().toString();
                    // Copying the text back matters because saveInfo reads tvName once etName is
                    // hidden.
                    tvName.setText(name);
                    etName.setVisibility(View.GONE);
                    tvName.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });


        // These defaults apply when nothing is stored or a stored value is out of range. Setting
        // them does not fill the TextViews, which stay as inflated until a tap, a picker change or
        // setInfo writes them.
        npHeight.setValue(160);
        npWeightInt.setValue(50);
        npTemperatureInt.setValue(36);
        npTemperatureDecimal.setValue(5);

        npCycleInt.setValue(28);
        npDaysInt.setValue(7);

        // The period pickers start at today's date. If a profile is stored, setInfo moves them to
        // the 1st of this month, and then to the stored date if one exists.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        npMenstruationY.setValue(year);
        npMenstruationM.setValue(month);
        npMenstruationD.setValue(day);

        // An empty string means no profile was stored. setInfo is then not called, and every field
        // keeps its inflated text.
        String userInfoObjectString = SharedPreferencesUtil.getValue(getActivity(), "user_info", "");
        if (!TextUtils.isEmpty(userInfoObjectString)) {
            Gson gson = new Gson();
            userInfoObject = (gson.fromJson(userInfoObjectString, UserInfoObject.class));
            setInfo(userInfoObject);
        }
    }

    /**
     * Rewrites a dash-separated date with slashes, e.g. "1990-03-04" becomes "1990/03/04". Parsing
     * reads only the leading yyyy-MM-dd, so a trailing " 00:00:00" is ignored. Text that does not
     * start with such a date yields "".
     */
    private String convertDateFormat(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1;
        String result = "";
        try {
            Date date = sdf.parse(dateString);
            sdf1 = new SimpleDateFormat("yyyy/MM/dd");
            result = sdf1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The save item always shows in the toolbar. The keyboard is hidden first, in case the
        // name is still being edited.
        menu.add("保存").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CommonUtil.hideKeyboard(getActivity(), etName);
                saveInfo();
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Validates the TextView texts, converts them into request fields and sends them with
     * saveUserInfo. Nothing is sent while a required field is empty.
     */
    private void saveInfo() {
        //json格式
        String birthday = tvBirthday.getText().toString();
        String name;
        // A visible etName means the edit was not committed with Done, so its live text is used
        // instead of tvName's.
        if (etName.getVisibility() == View.VISIBLE) {
            name = etName.getText().toString();
        } else {
            name = tvName.getText().toString();
        }
        // Sent as "1" when the switch is checked and "0" otherwise, matching how setInfo reads
        // ispregnant.
        String isPregnant = sbIos.isChecked() ? "1" : "0";
        String temp = tvTemperature.getText().toString();
        String height = tvHeight.getText().toString();
        String weight = tvWeight.getText().toString();

        String lastTime = tvMenstruationDate.getText().toString();


        String cycle = tvCycle.getText().toString();
        String days = tvDays.getText().toString();

        // Only name, last period date, cycle and period length are required, and only the first
        // empty one is reported. Birthday, height, weight and temperature may be empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "请输入你的名字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lastTime)) {
            tvMenstruationDate.setError("请选择上次经期时间");
        } else if (TextUtils.isEmpty(cycle)) {
            tvCycle.setError("请选择月经周期");
        } else if (TextUtils.isEmpty(days)) {
            tvDays.setError("请选择月经经期");
        } else {
            //进行保存
            //日期格式
            String birthdayformat = "";
            String lastTimeformat = "";
            // Both date texts use the yyyy/MM/dd form written by onValueChange, onClick and
            // setInfo. The period date is parsed first, so an empty birthday, which makes parse
            // throw, still leaves lastTimeformat set and only birthdayformat as "". A period date
            // that fails to parse leaves both empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                lastTimeformat = CommonUtil.getDateString(sdf.parse(lastTime).getTime());
                birthdayformat = CommonUtil.getDateString(sdf.parse(birthday).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops the last two characters, the unit added by onValueChange, onClick and setInfo:
            // "160cm" gives "160" and "52.4KG" gives "52.4". Temperature has no unit and is sent
            // as shown.
            if (!TextUtils.isEmpty(height))
                height = height.substring(0, height.length() - 2);
            else
                height = "";
            if (!TextUtils.isEmpty(weight))
                weight = weight.substring(0, weight.length() - 2);
            else weight = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("m", "SaveUserInfo");
                // sid is read from SharedPreferences and defaults to "" when absent.
                jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
                jsonObject.put("userbirthday", birthdayformat);
                jsonObject.put("ispregnant", isPregnant);
                jsonObject.put("temp", temp);
                jsonObject.put("userheight", height);
                jsonObject.put("userlastmenstime", lastTimeformat);
                jsonObject.put("username", name);
                jsonObject.put("userweight", weight);
                jsonObject.put("usermenscycle", cycle);
                jsonObject.put("usermensday", days);

                // This field is not editable on this screen. It is passed through unchanged from
                // the stored profile when one was loaded.
                if (userInfoObject != null)
                    jsonObject.put("userdiseasetype", userInfoObject.getUserdiseasetype());

                waittingDialog.show();
                // Copied into a final local so the anonymous listener can read it.
                final String finalLastTimeformat = lastTimeformat;
                saveUserInfo(jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        waittingDialog.dismiss();
                        Log.d("dddd", "" + response.toString());
                        String result = response.optString("result");
                        // A result of "0" is treated as success. Any other value shows the
                        // formatted reason and leaves the screen open for another try.
                        if (TextUtils.equals(result, "0")) {
                            // The new last period date, cycle and period length are written into
                            // the shared period data before the activity finishes. cycle and days
                            // are integer strings whenever they came from the pickers.
                            MensInfo mensInfo = MENSINFO;
                            mensInfo.setUserlastmenstime(finalLastTimeformat);
                            mensInfo.setUsermenscycle(Integer.parseInt(cycle));
                            mensInfo.setUsermensday(Integer.parseInt(days));
                            updateMENSINFO(mensInfo);
                            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the waiting dialog. No message is shown
                        // and the screen stays open.
                        error.printStackTrace();
                        waittingDialog.dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                waittingDialog.dismiss();
            }

        }
    }

    /**
     * Fills the TextViews and pickers from a stored profile. The pickers are first reset, the
     * period date to the 1st of this month and the birthday to 1990/01/01, so a date missing from
     * the profile still opens at a fixed value.
     */
    private void setInfo(UserInfoObject userInfoObject) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        npMenstruationY.setValue(year);
        npMenstruationM.setValue(month);
        npMenstruationD.setValue(1);

        npBirthdayY.setValue(1990);
        npBirthdayM.setValue(1);
        npBirthdayD.setValue(1);
        if (userInfoObject != null) {
            String username = userInfoObject.getUsername();
            String birthday = userInfoObject.getUserbirthday();//1990-03-04
            String height = userInfoObject.getUserheight();
            String weight = userInfoObject.getUserweight();
            String temp = userInfoObject.getTemp();
            String pregnant = userInfoObject.getIspregnant();
            String lastmensdate = userInfoObject.getUserlastmenstime();//2012-08-22 00:00:00
            String cycle = userInfoObject.getUsermenscycle();
            String day = userInfoObject.getUsermensday();

            int heightInt = 0;
            float weightFloat = 0;
            float tempFloat = 0;
            int cycleInt = 0;
            int dayInt = 0;
            //数据类型保护
            try {
                // Each number is parsed in its own try, so one missing or malformed value leaves
                // only its variable at 0 and the rest still load. A 0 then fails the range checks
                // below, keeping the picker default. Height is parsed as a float and truncated, so
                // "170.8" becomes 170.
                heightInt = (int) Float.parseFloat(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                weightFloat = Float.parseFloat(weight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tempFloat = Float.parseFloat(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cycleInt = Integer.parseInt(cycle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dayInt = Integer.parseInt(day);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置名字
            tvName.setText(TextUtils.isEmpty(username) ? "" : username);
            //设置生日
            int BY,BM,BD;
            if (!TextUtils.isEmpty(birthday)) {
                // getTime turns the stored date into milliseconds. Reformatting that as yyyy/MM/dd
                // and splitting on "/" gives the picker values, e.g. "1990/03/04" sets 1990, 3 and
                // 4.
                long time = getTime(birthday);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String birthdayformat = sdf.format(new Date(time));

                tvBirthday.setText(birthdayformat);

                String[] BYMDS = birthdayformat.split("/");
                BY = Integer.parseInt(BYMDS[0]);
                BM = Integer.parseInt(BYMDS[1]);
                BD = Integer.parseInt(BYMDS[2]);

                // These setValue calls do not fire onValueChange, so the text set just above is
                // the only text written for this field here.
                npBirthdayY.setValue(BY);
                npBirthdayM.setValue(BM);
                npBirthdayD.setValue(BD);
            }
            //设置月经日期
            int MY,MM,MD;
            if (!TextUtils.isEmpty(lastmensdate)) {
                long time = getTime(lastmensdate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String lastmensformat = sdf.format(new Date(time));

                tvMenstruationDate.setText(lastmensformat);

                String[] MYMDS = lastmensformat.split("/");
                MY = Integer.parseInt(MYMDS[0]);
                MM = Integer.parseInt(MYMDS[1]);
                MD = Integer.parseInt(MYMDS[2]);

                // Same splitting as the birthday, applied to the period pickers.
                npMenstruationY.setValue(MY);
                npMenstruationM.setValue(MM);
                npMenstruationD.setValue(MD);
            }
            //设置身高
            tvHeight.setText(TextUtils.isEmpty(height) ? "" : heightInt + "cm");
            //设置体重
            tvWeight.setText(TextUtils.isEmpty(weight) ? "" : weightFloat + "KG");
            //设置体温
            tvTemperature.setText(TextUtils.isEmpty(temp) ? "" : temp);
            //设置月经周期
            tvCycle.setText(cycle);
            //设置月经经期
            tvDays.setText(day);
            //设置怀孕否
            sbIos.setChecked(TextUtils.equals(pregnant, "1"));


            // An if with an empty body skips the picker when the parsed value is outside its
            // range, so a failed parse or an odd value keeps the default. For height, 250 is
            // skipped and 175 is set.
            if (heightInt < npHeight.getMinValue() || heightInt > npHeight.getMaxValue()) ;
            else npHeight.setValue(heightInt);
            // The upper limit adds the largest tenths digit, so weights from 20.0 to 150.9 pass.
            if (weightFloat < npWeightInt.getMinValue() || weightFloat > npWeightInt.getMaxValue() + npWeightDecimal.getMaxValue()*0.1) ;
            else {
                // Rounding the value times ten to a whole number before splitting stops float
                // error from dropping a tenth: 48.7 becomes 487, then 48 and 7.
                int weightTenths = Math.round(weightFloat * 10);
                int weightInt = weightTenths / 10;
                int weightDecimal = weightTenths % 10;
                npWeightInt.setValue(weightInt);
                npWeightDecimal.setValue(weightDecimal);
            }
            // The temperature is split the same way. For example, 37.2 gives 37 and 2.
            if (tempFloat < npTemperatureInt.getMinValue() || tempFloat > npTemperatureInt.getMaxValue() + npTemperatureDecimal.getMaxValue()*0.1) ;
            else {
                int tempTenths = Math.round(tempFloat * 10);
                npTemperatureInt.setValue(tempTenths / 10);
                npTemperatureDecimal.setValue(tempTenths % 10);
            }
            // Period length must lie within 1–15 and cycle within 15–90, the ranges set in
            // initView.
            if (dayInt < npDaysInt.getMinValue() || dayInt > npDaysInt.getMaxValue()) ;
            else npDaysInt.setValue(dayInt);
            if (cycleInt < npCycleInt.getMinValue() || cycleInt > npCycleInt.getMaxValue()) ;
            else npCycleInt.setValue(cycleInt);
        }
    }


    /*事件监听
    * 1.NumberPicker 选择时间
    * 2.对应的 TextView 设定
    * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button hides the keyboard and closes the activity without saving. super is
            // still called for every item.
            case android.R.id.home:
                CommonUtil.hideKeyboard(getActivity(), etName);
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Each branch reads all pickers of the changed field rather than newVal alone, and writes
        // the text in the same format onClick uses.
        switch (numberPicker.getId()) {
            case R.id.np_birthday_y:
            case R.id.np_birthday_m:
                int y = npBirthdayY.getValue();
                int m = npBirthdayM.getValue();
                calendar.set(y, m - 1, 1);
                // setMaxValue lowers a larger current day to the new maximum, so getValue must
                // come after it. For example, day 31 with the month switched to February 2015
                // becomes 28.
                int maxbd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                npBirthdayD.setMinValue(1);
                npBirthdayD.setMaxValue(maxbd);
                int d = npBirthdayD.getValue();
                // %02d pads month and day, e.g. 1990/03/04, which is the form saveInfo parses as
                // yyyy/MM/dd.
                tvBirthday.setText(String.format("%d/%02d/%02d", y, m, d));
                // Replaces any error saveInfo set on this field with empty text and no icon. Every
                // branch below does the same for its own field.
                tvBirthday.setError("", null);
                break;
            case R.id.np_birthday_d:
                y = npBirthdayY.getValue();
                m = npBirthdayM.getValue();
                d = npBirthdayD.getValue();
                tvBirthday.setText(String.format("%d/%02d/%02d", y, m, d));
                tvBirthday.setError("", null);
                break;
            case R.id.np_height:
                int height = npHeight.getValue();
                tvHeight.setText(String.format("%dcm", height));
                tvHeight.setError("", null);
                break;
            case R.id.np_weight_int:
            case R.id.np_weight_decimal:
                int weightInt = npWeightInt.getValue();
                int weightDecimal = npWeightDecimal.getValue();
                // The tenths picker holds a single digit, so 52 and 4 give "52.4KG".
                tvWeight.setText(String.format("%d.%dKG", weightInt, weightDecimal));
                tvWeight.setError("", null);
                break;
            case R.id.np_temperature_int:
            case R.id.np_temperature_decimal:
                int temperatureInt = npTemperatureInt.getValue();
                int temperatureDecimal = npTemperatureDecimal.getValue();
                tvTemperature.setText(String.format("%d.%d", temperatureInt, temperatureDecimal));
                tvTemperature.setError("", null);
                break;
            case R.id.np_menstruation_y:
            case R.id.np_menstruation_m:
                y = npMenstruationY.getValue();
                m = npMenstruationM.getValue();
                // Same month-length handling as the birthday, using the period pickers. For
                // example, 2016 and 2 give a maximum of 29.
                calendar.set(y, m - 1, 1);
                int maxmd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                npMenstruationD.setMinValue(1);
                npMenstruationD.setMaxValue(maxmd);
                d = npMenstruationD.getValue();
                tvMenstruationDate.setText(String.format("%d/%02d/%02d", y, m, d));
                tvMenstruationDate.setError("", null);
                break;
            case R.id.np_menstruation_d:
                y = npMenstruationY.getValue();
                m = npMenstruationM.getValue();
                d = npMenstruationD.getValue();
                tvMenstruationDate.setText(String.format("%d/%02d/%02d", y, m, d));
                tvMenstruationDate.setError("", null);
                break;
            case R.id.np_cycle_int:
                int cycle = npCycleInt.getValue();
                // Cycle and period length carry no unit, and saveInfo sends and parses them as
                // plain integers.
                tvCycle.setText("" + cycle);
                tvCycle.setError("", null);
                break;
            case R.id.np_days_int:
                int days = npDaysInt.getValue();
                tvDays.setText("" + days);
                tvDays.setError("", null);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Each field tap toggles its picker panel and writes the pickers' current values into the
        // TextView. As a result, even an untouched default becomes the field's text and will be
        // saved.
        switch (v.getId()) {
            /*************************/
            case R.id.tv_birthday:
                showNP(llNpBirthdayContainer);
                // The day maximum is narrowed here too because values set by initView or setInfo
                // never pass through onValueChange. A stored 2015/02, for example, gets a maximum
                // of 28.
                calendar.set(npBirthdayY.getValue(), npBirthdayM.getValue() - 1, 1);
                npBirthdayD.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                int day = npBirthdayD.getValue();
                int month = npBirthdayM.getValue();
                int year = npBirthdayY.getValue();
                tvBirthday.setText(String.format("%d/%02d/%02d", year, month, day));
                break;
            /*********************************************************/
            case R.id.tv_height:
                showNP(llNpHeightContainer);
                int height = npHeight.getValue();
                tvHeight.setText(height + "cm");
                break;
            /*********************************************************/
            case R.id.tv_weight:
                showNP(llNpWeightContainer);
                int weightInt = npWeightInt.getValue();
                int weightDecimal = npWeightDecimal.getValue();
                tvWeight.setText(String.format("%d.%dKG", weightInt, weightDecimal));
                break;
            /*********************************************************/
            case R.id.tv_temperature:
                showNP(llNpTemperatureContainer);
                int temperatureInt = npTemperatureInt.getValue();
                int temperatureDecimal = npTemperatureDecimal.getValue();
                tvTemperature.setText(String.format("%d.%d", temperatureInt, temperatureDecimal));
                break;
            /*********************************************************/
            case R.id.tv_menstruation_date:
                showNP(llNpMenstruationContainer);
                calendar.set(npMenstruationY.getValue(), npMenstruationM.getValue() - 1, 1);
                npMenstruationD.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                year = npMenstruationY.getValue();
                month = npMenstruationM.getValue();
                day = npMenstruationD.getValue();
                tvMenstruationDate.setText(String.format("%d/%02d/%02d", year, month, day));
                break;

            case R.id.tv_cycle:
                showNP(llNpCycleContainer);
                int cycle = npCycleInt.getValue();
                tvCycle.setText("" + cycle);
                break;
            /*********************************************************/
            case R.id.tv_days:
                showNP(llNpDaysContainer);
                int days = npDaysInt.getValue();
                tvDays.setText("" + days);
                break;
            case R.id.tv_name:
                // Swaps the label for the edit box holding the same text. Clearing then requesting
                // focus, placing the cursor at the end and showing the keyboard let typing
                // continue from the current name.
                tvName.setVisibility(View.GONE);
                String name = tvName.getText().toString();
                etName.setText(name);
                etName.setVisibility(View.VISIBLE);
                etName.clearFocus();
                etName.requestFocus();
                etName.setSelection(etName.getText().toString().length());
                CommonUtil.showKeyboard(etName);
                break;
            /*********************************************************/

        }
    }

    /**
     * Toggles one panel and closes the rest. The visibility is read before everything is hidden,
     * so tapping the field whose panel is open closes it, while tapping another field opens only
     * that one.
     */
    private void showNP(View view) {
        int visibility = view.getVisibility();

        //全部隐藏
        llNpBirthdayContainer.setVisibility(View.GONE);
        llNpHeightContainer.setVisibility(View.GONE);
        llNpWeightContainer.setVisibility(View.GONE);
        llNpTemperatureContainer.setVisibility(View.GONE);
        llNpMenstruationContainer.setVisibility(View.GONE);
        llNpCycleContainer.setVisibility(View.GONE);
        llNpDaysContainer.setVisibility(View.GONE);

        //切换当前控件的显示
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


}
