/*
 * Lets the user create or edit a health reminder made of a time from two number pickers, a type
 * name and a set of weekdays, then saves it to the server. initView fills the screen from the
 * Remind and id found in the host activity's intent. The type and repeat rows open ProxyActivity,
 * and onActivityResult writes the answers back into tvType and repeatDay. The done menu item calls
 * save, which builds the Remind from the widgets and repeatDay, sends it as JSON and finishes the
 * activity when the server reports success.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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

public class AddHealthRemindFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "AddHealthRemindFragment";

    /**
     * Hour and minute pickers whose values are indexes into hValue and mValue.
     */
    private NumberPicker npH, npM;
    private TextView tvType;
    private LinearLayout llTypeContainer, llRepeatContainer; //type
    private TextView tvRepeat;
    /**
     * Labels "00" to "23" and "00" to "59", filled in initView; save reads each label back by the
     * picker's value, so each picker's range must match its array's length.
     */
    private String[] hValue = new String[24];
    private String[] mValue = new String[60];
    /**
     * The reminder being edited, taken from the intent; it is null for a new one until save
     * creates it.
     */
    private Remind remind;
    /**
     * Sent as the id field of the save request; an empty or null value is sent as "0".
     */
    private String id;
    private AlertDialog waittingDialog;  //对话框

    /**
     * One flag per weekday, from index 0 for Sunday to 6 for Saturday as in weekDayString, where 1
     * means repeat on that day. Both save and the repeat selector read the days only from here.
     */
    private int[] repeatDay = new int[]{0, 0, 0, 0, 0, 0, 0};
    private String[] weekDayString = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_health_remind, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        setTooBar(toolbar);

        // Both extras come from the host activity's intent, so this fragment depends on whoever
        // starts that activity passing "data" and "id".
        remind = getActivity().getIntent().getParcelableExtra("data");
        id = getActivity().getIntent().getStringExtra("id");//id 为0时，则是新建，否则为编辑已有的
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        //时分
        npH = (NumberPicker) rootView.findViewById(R.id.np_h);
        npM = (NumberPicker) rootView.findViewById(R.id.np_m);
        //类型
        tvType = (TextView) rootView.findViewById(R.id.tv_type);
        //重复
        tvRepeat = (TextView) rootView.findViewById(R.id.tv_repeat);

        //containers
        llTypeContainer = (LinearLayout) rootView.findViewById(R.id.ll_type_container);
        llRepeatContainer = (LinearLayout) rootView.findViewById(R.id.ll_repeat_container);


        // Zero-padded labels; for example, index 7 gives "07".
        for (int i = 0; i < hValue.length; i++) {
            hValue[i] = String.format("%02d", i);
        }
        for (int i = 0; i < mValue.length; i++) {
            mValue[i] = String.format("%02d", i);
        }
        // Blocking focus on the pickers' inner edit field makes them scroll-only, so they can't be
        // typed into.
        npH.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npH.setMinValue(0);
        npH.setMaxValue(hValue.length - 1);

        npM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npM.setMinValue(0);
        npM.setMaxValue(mValue.length - 1);
        setNumberPickerDividerColor(npH);
        setNumberPickerDividerColor(npM);

        //add OnClickLisner
        llTypeContainer.setOnClickListener(this);
        llRepeatContainer.setOnClickListener(this);


        // Only an existing reminder fills in the screen; for a new one both pickers start at 0 and
        // repeatDay stays all zero.
        if (remind != null) {
            String time = remind.getTime();
            String name = remind.getName();
            String repeat = remind.getRepeat();

            if (!TextUtils.isEmpty(name)) {
                tvType.setText(name);
            }

            // Expects the "HH:mm" form that save writes; for example, "07:30" gives h 7 and m 30,
            // both within the picker ranges 0..23 and 0..59.
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                String[] hm = time.split(":");
                int h = Integer.parseInt(hm[0]);
                int m = Integer.parseInt(hm[1]);
                npH.setValue(h);
                npM.setValue(m);
            }

            // A 7-digit string such as "0100010" becomes {0,1,0,0,0,1,0}, meaning Monday and
            // Friday, and showWeekDayString copies it into repeatDay. Any other length leaves
            // repeatDay all zero, and a non-digit stops the parse before anything is applied.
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

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A single text item that is always shown; its own listener consumes the click, so the
        // click never reaches onOptionsItemSelected.
        menu.add("完成").
                setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                save();
                                return true;
                            }
                        }
                ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Everything comes from the widgets and repeatDay, so values loaded in initView are saved only
     * as far as they were put into those widgets.
     */
    private void save() {
        String hour = hValue[npH.getValue()];
        String minute = mValue[npM.getValue()];
        String name = tvType.getText().toString();
        String repeat = "";
        // Joins the flags into the 7-digit form that initView parses; for example, {1,0,0,0,0,0,1}
        // gives "1000001".
        for (int i = 0; i < repeatDay.length; i++) {
            repeat += repeatDay[i];
        }

        // When editing, the loaded object is reused, so its other fields go out with the values it
        // arrived with.
        if (remind == null) {
            remind = new Remind();
        }
        remind.setName(name);
        remind.setTime(String.format("%s:%s", hour, minute));
        remind.setRepeat(repeat);
        remind.setType("health");

        Gson gson = new Gson();
        // The whole Remind is serialized and sent as a string value inside the request, not as a
        // nested object.
        String v = gson.toJson(remind);

        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries the method name, the session id from shared preferences (empty
            // if none is stored), the target id and the serialized reminder.
            jsonObject.put("m", "SaveAlarm");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("id", TextUtils.isEmpty(id) ? "0" : id);
            jsonObject.put("v", v);

            // The dialog is dismissed on every path: server reply, network error and JSON failure,
            // unless the screen was left before the reply.
            waittingDialog.show();

            saveAlarm(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The reply can come after the user has left the screen, and getActivity()
                    // would then be null in the lines below.
                    if (getActivity() == null) {
                        return;
                    }
                    waittingDialog.dismiss();
                    Log.d("dddd", "" + response.toString());
                    // A result of "0" means success and closes the screen; any other result shows
                    // the reason as mapped by ErrorStringUtils and keeps the screen open so the
                    // user can try again.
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

    /**
     * Both rows open ProxyActivity and name the fragment to show in fragment_tag. The request code
     * tells onActivityResult which row answered: 2 for the type, 1 for the repeat days.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_type_container:
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "HealthRemindTypeFragment");
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_repeat_container:
                intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "SelectRepeatFragment");
                // The days chosen so far, as save() joins them, so the selector shows them.
                String repeat = "";
                for (int i = 0; i < repeatDay.length; i++) {
                    repeat += repeatDay[i];
                }
                intent.putExtra("data", repeat);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one without data, changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                // The selector answers with an int array under "repeat"; showWeekDayString both
                // stores it in repeatDay and displays it.
                int[] week = data.getIntArrayExtra("repeat");
                showWeekDayString(week);
            } else if (requestCode == 2) {
                String type = data.getStringExtra("type");
                tvType.setText(type);
            }
        }
    }

    /**
     * Copies a 7-element flag array into repeatDay and shows the names of the chosen days; an
     * array of any other length is ignored entirely. For {0,1,0,0,0,1,0} the text is "周一 周五 " with
     * a trailing space, and an all-zero array shows "从不".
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
