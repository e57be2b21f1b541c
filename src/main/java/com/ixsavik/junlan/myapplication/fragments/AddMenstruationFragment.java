/*
 * Lets the user create or edit a menstruation reminder using number pickers for phase type,
 * day-offset mode, day count and time of day, plus a weekly repeat chosen on a separate screen.
 * initView reads an optional Remind and id from the host activity's intent and pre-fills the
 * pickers and labels. After that, onValueChange copies each picker change into its summary label.
 * The repeatDay flags are shared state: showWeekDayString fills them from the intent or from the
 * repeat screen's result, and onClick and save both join them into a seven-digit string. save
 * rebuilds the Remind from the current picker values, sends it as JSON through saveAlarm, and
 * finishes the activity when the response result is "0".
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.object.Remind;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMenstruationFragment extends BaseFragment implements View.OnClickListener ,
    NumberPicker.OnValueChangeListener{

    public static final String TAG = "AddMenstruationFragment";

    private TextView tvType, tvRemindDate, tvRemindTime ,tvRepeat;
    private NumberPicker npType;
    private NumberPicker npH, npM;
    private NumberPicker npRemindDate, npRemindDateNumber;
    private LinearLayout llRepeatContainer ,llNpRemindTimeContainer, llNpRemindDateContainer;

    /**
     * Labels for the type picker. save uses the chosen label text, not its index, as the reminder
     * name.
     */
    private String[] typeDisplayValue = {"月经期", "排卵期", "安全期"};
    /**
     * Labels for the offset-mode picker. In save, index 0 fills only beforeday, index 1 fills only
     * afterday, and index 2 fills both.
     */
    private String[] dateDisplayValue = {"开始前", "结束前", "开始和结束前"};
    /**
     * Day counts on offer. The picker's minimum is 0, so its value (0 to 2) equals the number of
     * days it shows.
     */
    private String[] dateDisplayValueNumber = {"0", "1", "2"};
    private String[] timeDisplayValueH = new String[24];
    private String[] timeDisplayValueM = new String[60];
    /**
     * One flag per weekday, in the same order as weekDayString, where 1 marks a repeat day. The
     * flags are joined in order into a string such as "0100010".
     */
    private int[] repeatDay = new int[]{0, 0, 0, 0, 0, 0, 0};
    private String[] weekDayString = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The reminder passed as the "data" extra when editing. It is null for a new reminder, which
     * save then creates.
     */
    private Remind remind;
    /**
     * Server id of the reminder being edited. save sends "0" when this is null or empty.
     */
    private String id;

    private AlertDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the save action appears in the
        // toolbar.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_menstruation, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        remind = getActivity().getIntent().getParcelableExtra("data");
        id = getActivity().getIntent().getStringExtra("id");

        waittingDialog = Dialogs.getWaittingDialog(getActivity());

        tvType = (TextView) rootView.findViewById(R.id.tv_type);
        tvRemindDate = (TextView) rootView.findViewById(R.id.tv_remind_date);
        tvRemindTime = (TextView) rootView.findViewById(R.id.tv_remind_time);
        tvRepeat = (TextView) rootView.findViewById(R.id.tv_repeat);

        npType = (NumberPicker) rootView.findViewById(R.id.np_type);

        npRemindDate = (NumberPicker) rootView.findViewById(R.id.np_remind_date);
        npRemindDateNumber = (NumberPicker) rootView.findViewById(R.id.np_remind_date_numer);

        npH = (NumberPicker) rootView.findViewById(R.id.np_h);
        npM = (NumberPicker) rootView.findViewById(R.id.np_m);

        llNpRemindTimeContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_remind_time_conatiner);
        llNpRemindDateContainer = (LinearLayout) rootView.findViewById(R.id.ll_np_remind_date_container);

        llRepeatContainer = (LinearLayout)rootView.findViewById(R.id.ll_repeat_container);

        tvType.setOnClickListener(this);
        tvRemindDate.setOnClickListener(this);
        tvRemindTime.setOnClickListener(this);

        llRepeatContainer.setOnClickListener(this);

        // Builds zero-padded labels "00".."23" and "00".."59". Because each picker starts at 0, a
        // picker value is also the index into these arrays.
        for (int i = 0; i < timeDisplayValueH.length; i++) {
            timeDisplayValueH[i] = String.format("%02d", i);
        }

        for (int i = 0; i < timeDisplayValueM.length; i++) {
            timeDisplayValueM[i] = String.format("%02d", i);
        }

        setUpNp(npType, typeDisplayValue);
        setUpNp(npRemindDate, dateDisplayValue);
        setUpNp(npRemindDateNumber, dateDisplayValueNumber);
        setUpNp(npH, timeDisplayValueH);
        setUpNp(npM, timeDisplayValueM);

        // One listener serves all five pickers; onValueChange tells them apart by view id.
        npType.setOnValueChangedListener(this);
        npRemindDate.setOnValueChangedListener(this);
        npRemindDateNumber.setOnValueChangedListener(this);
        npH.setOnValueChangedListener(this);
        npM.setOnValueChangedListener(this);

        // Pre-filling runs after setUpNp because NumberPicker clamps setValue to its current
        // range, which must already be set.
        if (remind != null) {
            String time = remind.getTime();
            String repeat = remind.getRepeat();
            String name = remind.getName();
            int afterDay = remind.getAfterday();
            int beforeDay = remind.getBeforeday();

            // Expects "HH:mm". For example, "07:30" sets the hour picker to 7, the minute picker
            // to 30, and shows the string as-is.
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                String[] hm = time.split(":");
                int h = Integer.parseInt(hm[0]);
                int m = Integer.parseInt(hm[1]);
                npH.setValue(h);
                npM.setValue(m);
                tvRemindTime.setText(time);
            }

            // Only a seven-character repeat string is used, with each character parsed as one
            // weekday flag. Any non-digit sends control to the catch, so showWeekDayString is not
            // called and repeatDay keeps its zeros.
            if (!TextUtils.isEmpty(repeat) && repeat.length() == 7) {
                try {
                    int[] weekdays = new int[repeat.length()];
                    for (int i = 0; i < repeat.length(); i++) {
                        weekdays[i] = Integer.parseInt(repeat.substring(i, i + 1));
                    }
                    showWeekDayString(weekdays);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(name)) {
                tvType.setText(name);
            }

            // Reverses the encoding used in save. Equal non-negative offsets mean mode 2; a
            // non-negative beforeday with a negative afterday means mode 0; the opposite means
            // mode 1. For example, beforeday 1 and afterday -1 selects mode 0 with count 1. Any
            // other combination leaves the pickers at their defaults.
            if (afterDay >= 0 && beforeDay >=0 && afterDay == beforeDay) {
                tvRemindDate.setText(dateDisplayValue[2] + afterDay + "天");
                npRemindDate.setValue(2);
                npRemindDateNumber.setValue(afterDay);
            } else if (beforeDay >= 0 && afterDay < 0) {
                tvRemindDate.setText(dateDisplayValue[0] + beforeDay + "天");
                npRemindDate.setValue(0);
                npRemindDateNumber.setValue(beforeDay);
            } else if (afterDay >= 0 && beforeDay < 0) {
                tvRemindDate.setText(dateDisplayValue[1] + afterDay + "天");
                npRemindDate.setValue(1);
                npRemindDateNumber.setValue(afterDay);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a toolbar action that is always shown and runs save when tapped. Returning true
        // marks the click as handled.
        menu.add("完成").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                save();
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void save() {
        // Picker values index straight into the label arrays, so the time comes out zero-padded,
        // for example "08:05".
        String hour = timeDisplayValueH[npH.getValue()];
        String minute = timeDisplayValueM[npM.getValue()];
        // The name is read from the label, so it is whatever the type picker or the loaded
        // reminder last put there.
        String name = tvType.getText().toString();

        int remindDateType = npRemindDate.getValue();

        // -1 marks the side of the offset that is not used. Mode 2 writes the same count to both
        // sides.
        int beforeday = 0;
        int afterday  = 0;

        if (remindDateType == 0) {
            beforeday = npRemindDateNumber.getValue();
            afterday = -1;
        } else if (remindDateType == 1) {
            afterday = npRemindDateNumber.getValue();
            beforeday = -1;
        } else if (remindDateType == 2) {
            afterday = npRemindDateNumber.getValue();
            beforeday = npRemindDateNumber.getValue();
        }

        String repeat = "";
        for (int i = 0; i < repeatDay.length; i++) {
            repeat += repeatDay[i];
        }

        // Reusing the loaded reminder keeps any fields not set below at their loaded values.
        if (remind == null) {
            remind = new Remind();
        }

        remind.setTime(String.format("%s:%s", hour, minute));
        remind.setRepeat(repeat);
        remind.setName(name);
        remind.setType("menstruation");
        remind.setAfterday(afterday);
        remind.setBeforeday(beforeday);

        // Gson turns the reminder into a JSON string, which is stored as the string value of "v"
        // rather than as a nested object.
        Gson gson = new Gson();
        String remindJson = gson.toJson(remind);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("m" , "SaveAlarm");
            jsonObject.put("sid" , SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("id" , TextUtils.isEmpty(id) ? "0" : id);
            jsonObject.put("v" , remindJson);
            // The waiting dialog is dismissed in each callback, and also in the catch if building
            // the request throws.
            waittingDialog.show();
            saveAlarm(jsonObject,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The fragment may be detached by the time the response arrives, so the
                    // callback returns before touching the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    waittingDialog.dismiss();
                    // A result of "0" means the save succeeded and closes the screen. Any other
                    // result shows the "reason", formatted by ErrorStringUtils, as a toast.
                    if (TextUtils.equals(response.optString("result"), "0")) {
                        getActivity().finish();
                    } else {
                        String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (getActivity() == null) {
                        return;
                    }
                    waittingDialog.dismiss();
                    Toast.makeText(getActivity(), "error =" + error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            waittingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the host activity, and the event is still passed on
            // to the superclass.
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the range to 0..length-1 before setting the displayed values, so each value is an index
     * into displayValue. Blocking descendant focus stops the picker's inner input field from
     * taking focus.
     */
    private void setUpNp(NumberPicker numberPicker, String[] displayValue) {
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(displayValue.length - 1);
        numberPicker.setDisplayedValues(displayValue);

        setNumberPickerDividerColor(numberPicker);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                toggleNp(npType);
                break;
            case R.id.ll_repeat_container:
                // Opens the repeat-selection fragment through ProxyActivity and passes the current
                // flags as a seven-digit string. The result comes back to onActivityResult under
                // request code 0x0001.
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "SelectRepeatFragment");
                String repeat = "";
                for (int i = 0; i < repeatDay.length; i++) {
                    repeat += repeatDay[i];
                }
                intent.putExtra("data", repeat);
                startActivityForResult(intent, 0x0001);
                break;
            case R.id.tv_remind_date:
                toggleNp(llNpRemindDateContainer);
                break;
            case R.id.tv_remind_time:
                toggleNp(llNpRemindTimeContainer);
                break;
        }
    }

    /**
     * Works as an accordion: all three panels are hidden first, and the given one is shown only if
     * it was GONE beforehand. A second tap on the same label therefore closes it, and at most one
     * panel is open at a time.
     */
    private void toggleNp(View numberPicker) {
        int visible = numberPicker.getVisibility();
        npType.setVisibility(View.GONE);
        llNpRemindDateContainer.setVisibility(View.GONE);
        llNpRemindTimeContainer.setVisibility(View.GONE);
        if (visible == View.GONE) {
            numberPicker.setVisibility(View.VISIBLE);
        } else {
            numberPicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Keeps the summary labels in step with the pickers. The time and date labels combine this
        // picker's value with the current value of its partner picker.
        switch (numberPicker.getId()) {
            case R.id.np_h:
                tvRemindTime.setText(timeDisplayValueH[numberPicker.getValue()] + ":" + timeDisplayValueM[npM.getValue()]);
                break;
            case R.id.np_m:
                tvRemindTime.setText(timeDisplayValueH[npH.getValue()] + ":" + timeDisplayValueM[numberPicker.getValue()]);
                break;
            case R.id.np_type:
                tvType.setText(typeDisplayValue[numberPicker.getValue()]);
                break;
            case R.id.np_remind_date:
                // Mode label, then count, then the day suffix. For example, mode 0 with count 2
                // gives "开始前2天".
                tvRemindDate.setText(dateDisplayValue[numberPicker.getValue()] + dateDisplayValueNumber[npRemindDateNumber.getValue()] + "天");
                break;
            case R.id.np_remind_date_numer:
                tvRemindDate.setText(dateDisplayValue[npRemindDate.getValue()] + dateDisplayValueNumber[numberPicker.getValue()] + "天");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the current repeat selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return ;
        }
        switch (requestCode) {
            case 0x0001:
                // The repeat screen returns its flags as an int array under "repeat".
                int[] week = data.getIntArrayExtra("repeat");
                showWeekDayString(week);
                break;
        }
    }

    /**
     * Copies a seven-element flag array into repeatDay and shows the selected weekday names, each
     * followed by a space, or "从不" if none is set. For example, {1,0,0,0,0,0,1} shows "周日 周六 ".
     * Arrays of any other length are ignored and leave repeatDay unchanged.
     */
    private void showWeekDayString(int[] repeat) {
        if (repeat.length == 7) {
            String result = "";
            for (int i = 0; i < 7; i++) {
                repeatDay[i] = repeat[i];
                if (repeat[i] == 1) {
                    result += weekDayString[i] + " ";
                }
            }
            if (!TextUtils.isEmpty(result)) {
                tvRepeat.setText(result);
            } else {
                tvRepeat.setText("从不");
            }
        }
    }
}
