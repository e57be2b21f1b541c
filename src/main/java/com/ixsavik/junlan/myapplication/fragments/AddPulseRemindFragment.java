/*
 * Lets the user create or edit a pulse-taking reminder using an hour picker, a minute picker and a
 * weekly repeat chosen on a separate screen. initView reads an optional Remind and id from the
 * host activity's intent, sets up the pickers, and pre-fills the time and repeat text. The
 * repeatDay flags are shared by showWeekDayString, the launch of the repeat screen in onClick, and
 * save. save writes the time, the repeat string, a fixed type and a fixed name into the Remind,
 * posts it as JSON through saveAlarm, and finishes the activity when the server result is "0".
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

public class AddPulseRemindFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "AddPulseRemindFragment";

    private NumberPicker pickerH, pickerM;
    /**
     * Zero-padded labels. Each picker starts at 0, so a picker value is the index into these
     * arrays.
     */
    private String[] displayH = new String[24];
    private String[] displayM = new String[60];

    private LinearLayout llRepeatContainer;
    private TextView tvRepeat;

    /**
     * Weekday flags in the same order as weekDayString, joined into a string such as "0000011".
     */
    private int[] repeatDay = new int[]{0, 0, 0, 0, 0, 0, 0};
    private String[] weekDayString = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Non-null when editing a reminder passed as the "data" extra; otherwise save creates a new
     * one.
     */
    private Remind remind;
    private String id;

    private AlertDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_pulse_remind, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        remind = getActivity().getIntent().getParcelableExtra("data");

        // Server id of the reminder being edited. It is sent as "0" when null or empty.
        id = getActivity().getIntent().getStringExtra("id");

        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        pickerH = (NumberPicker) rootView.findViewById(R.id.picker_h);
        pickerM = (NumberPicker) rootView.findViewById(R.id.picker_m);

        llRepeatContainer = (LinearLayout) rootView.findViewById(R.id.ll_repeat_container);
        tvRepeat = (TextView) rootView.findViewById(R.id.tv_repeat);

        for (int i = 0; i < displayH.length; i++) {
            displayH[i] = String.format("%02d", i);
        }

        for (int i = 0; i < displayM.length; i++) {
            displayM[i] = String.format("%02d", i);
        }

        pickerH.setDisplayedValues(displayH);
        pickerM.setDisplayedValues(displayM);

        // Ranges of 0..23 and 0..59 match the label arrays exactly, so no value can fall outside
        // them.
        pickerH.setMinValue(0);
        pickerH.setMaxValue(displayH.length - 1);

        pickerM.setMinValue(0);
        pickerM.setMaxValue(displayM.length - 1);

        // Blocking descendant focus stops the picker's inner input field from taking focus.
        pickerH.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerDividerColor(pickerH);

        pickerM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(pickerM);

        llRepeatContainer.setOnClickListener(this);

        // Pre-filling runs after the ranges are set, because NumberPicker clamps setValue to its
        // current range.
        if (remind != null) {
            String time = remind.getTime();
            String repeat = remind.getRepeat();
            // Expects "HH:mm". For example, "21:05" sets 21 and 5. Both pickers are set only after
            // both parts parse, so a non-numeric part leaves both pickers at their defaults.
            try {
                if (!TextUtils.isEmpty(time) && time.contains(":")) {
                    String[] hm = time.split(":");
                    int h = Integer.parseInt(hm[0]);
                    int m = Integer.parseInt(hm[1]);
                    pickerH.setValue(h);
                    pickerM.setValue(m);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Each of the seven characters becomes one weekday flag. A non-digit skips
            // showWeekDayString, so repeatDay keeps its zeros.
            if (!TextUtils.isEmpty(repeat) &&repeat.length() == 7) {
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
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a toolbar action that is always shown and triggers save.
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
        // Picker values index into the padded labels, so the time is stored as, for example,
        // "06:00".
        String hour = displayH[pickerH.getValue()];
        String minute = displayM[pickerM.getValue()];
        String repeat = "";

        for (int i = 0; i < repeatDay.length; i++) {
            repeat += repeatDay[i];
        }

        // Reusing the loaded reminder keeps fields not set below at their loaded values.
        if (remind == null) {
            remind = new Remind();
        }

        remind.setTime(String.format("%s:%s", hour, minute));
        remind.setRepeat(repeat);
        // This screen fixes the type and name; other fields of a loaded reminder are sent
        // unchanged.
        remind.setType("pulse");
        remind.setName("把脉");

        Gson gson = new Gson();
        // The reminder is serialised by Gson to a string and sent as the string value of "v".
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
                    // The callback returns early if the fragment is no longer attached when the
                    // response arrives.
                    if (getActivity() == null) {
                        return;
                    }
                    waittingDialog.dismiss();
                    // A result of "0" closes the screen; otherwise the formatted "reason" is shown
                    // as a toast.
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
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_repeat_container:
                // Launches the repeat-selection fragment through ProxyActivity, passing the
                // current flags as a seven-digit string and expecting a result under 0x0001.
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "SelectRepeatFragment");
                String repeat = "";
                for (int i = 0; i < repeatDay.length; i++) {
                    repeat += repeatDay[i];
                }
                intent.putExtra("data", repeat);
                startActivityForResult(intent, 0x0001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the repeat screen that carries data is handled.
        if (requestCode != 0x0001 || resultCode != Activity.RESULT_OK || data == null){
            return ;
        }
        int[] week = data.getIntArrayExtra("repeat");
        showWeekDayString(week);
    }

    /**
     * Copies a seven-element flag array into repeatDay and shows the chosen weekday names, or "从不"
     * when none is set. Arrays of any other length are ignored.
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
