/*
 * Collects menstrual-cycle details: the last period date, cycle length and period length come from
 * picker dialogs, and an optional disease type comes from a screen started for a result. Each
 * picked value is kept in a field and mirrored into a text view. The first text change on the
 * date, cycle or days view hides the skip item and shows the next item. Both items call saveInfo,
 * which merges name, birthday, height and weight from the host activity's intent with the picked
 * values. It requires the date, cycle and days, then posts a SaveUserInfo request with the stored
 * session id, and on success opens SelectHandsFragment through ProxyActivity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.guide.GuideUtil;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.widgets.BasePickerDialog;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.myapplication.widgets.SelectedCycleDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedDateDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedDaysDialog;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月经周期信息
 */
public class CycleInfoFragment extends BaseFragment implements View.OnClickListener
        , TextWatcher {
    public static final String TAG = "CycleInfoFragment";

    /**
     * These views only display choices; the values actually sent are held in mensDate, cycle, days
     * and typeId.
     */
    private TextView tvTime, tvCycle, tvDays, tvType;
    private SelectedCycleDialog selectedCycleDialog; // 周期
    private SelectedDateDialog selectedDateDialog; // 上次月经时间
    private SelectedDaysDialog selectedDaysDialog; // 经期天数

    /**
     * typeId is set from onActivityResult, and mensDate is set in yyyy-MM-dd form by the date
     * picker; both stay null until chosen.
     */
    private String typeId, mensDate;
    /**
     * Zero means not yet chosen, and saveInfo refuses to send while either is zero.
     */
    private int cycle, days; // 周期 经期天数

    /**
     * Assigned in onCreateOptionsMenu; afterTextChanged dereferences both, so the menu must exist
     * before any watched text changes.
     */
    private MenuItem nextMenuItem, skipOverMenuItem;

    private GuideUtil guideUtil = null;
    private AlertDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cycle_info, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // setTooBar is not declared here and so comes from BaseFragment.
        setTooBar(toolbar);

        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvCycle = (TextView) rootView.findViewById(R.id.tv_cycle);
        tvDays = (TextView) rootView.findViewById(R.id.tv_days);
        tvType = (TextView) rootView.findViewById(R.id.tv_type);

        tvTime.setOnClickListener(this);
        tvCycle.setOnClickListener(this);
        tvDays.setOnClickListener(this);
        tvType.setOnClickListener(this);

        // tvType gets no watcher, so picking a disease type alone does not swap skip for next.
        tvTime.addTextChangedListener(this);
        tvCycle.addTextChangedListener(this);
        tvDays.addTextChangedListener(this);

        /*加载软件引导提示图片*/
        guideUtil = GuideUtil.getInstance();
        guideUtil.initGuide(getActivity(), R.drawable.mensinfo_tip);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The date picker opens on day 1 of the current month.
        int month = calendar.get(Calendar.MONTH) + 1;
        selectedCycleDialog = new SelectedCycleDialog(getActivity());
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example, March gives 2 + 1
        // = 3.
        selectedDateDialog = new SelectedDateDialog(getActivity(), year, month, 1);
        selectedDaysDialog = new SelectedDaysDialog(getActivity());
        // Passes the current year and month as the picker's maximum.
        selectedDateDialog.setMaxYearAndMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        selectedCycleDialog.setOnCycleSelectedListener(new BasePickerDialog.OnCycleSelectedListener() {
            @Override
            public void onSelected(int cycleDay) {
                // A pick of 28 shows "28天" and stores 28 in cycle; the setText also fires
                // afterTextChanged.
                tvCycle.setText(cycleDay + "天");
                selectedCycleDialog.dismiss();
                cycle = cycleDay;
            }
        });

        selectedDateDialog.setOnDateSelectedListener(new BasePickerDialog.OnDateSelectedListener() {
            @Override
            public void onSelected(int year, int month, int dayOfMonth) {
                // The display uses slashes and mensDate uses dashes; %02d pads month 3 and day 7
                // to "03" and "07".
                tvTime.setText(String.format("%d/%02d/%02d", year, month, dayOfMonth));
                selectedDateDialog.dismiss();
                mensDate = String.format("%d-%02d-%02d", year, month, dayOfMonth);
            }
        });

        selectedDaysDialog.setOnDaysSelectedListener(new BasePickerDialog.OnDaysSelectedListener() {
            @Override
            public void onSelected(int day) {
                tvDays.setText(day + "天");
                selectedDaysDialog.dismiss();
                days = day;
            }
        });

        waittingDialog = Dialogs.getWaittingDialog(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // Opens MensTypeFragment inside ProxyActivity with request code 1; the chosen type
                // returns through onActivityResult.
                Intent startSettingIntent = new Intent(getActivity(), ProxyActivity.class);
                startSettingIntent.putExtra("fragment_tag", "MensTypeFragment");
                startSettingIntent.putExtra("isFisrtTime", true);
                startActivityForResult(startSettingIntent, 1);
                break;
            case R.id.tv_time:
                 selectedDateDialog.show();
                break;
            case R.id.tv_cycle:
               selectedCycleDialog.show();
                break;
            case R.id.tv_days:
                selectedDaysDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data keeps the previous type; requestCode is not checked, so
        // any OK result carrying data is treated as a type choice.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String disease = data.getStringExtra("disease");
        String id = data.getStringExtra("id");
        tvType.setText(disease);
        typeId = id;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Skip and next run the same saveInfo; only their visibility differs, switched in
        // afterTextChanged.
        skipOverMenuItem = menu.add("跳过").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                saveInfo();
                return true;
            }
        }).setVisible(true);
        skipOverMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        nextMenuItem = menu.add("下一步").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                saveInfo();
                return true;
            }
        }).setVisible(false);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void saveInfo() {
        // The name, birthday, height and weight come from the intent that started the host
        // activity; missing extras leave null or 0, and those keys are then omitted.
        Intent intent = getActivity().getIntent();
        String name = null, birthday = null;
        int height = 0;
        float weight = 0;
        if (intent != null) {
            name = intent.getStringExtra("name");
            birthday = intent.getStringExtra("birthday");
            height = intent.getIntExtra("height", 0);
            weight = intent.getFloatExtra("weight", 0);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("username", name);
            }
            if (!TextUtils.isEmpty(birthday)) {
                jsonObject.put("userbirthday", birthday);
            }
            // Checks run in order: date, then cycle, then days. The first one missing shows a
            // toast and returns before any request, discarding the keys already put.
            if (TextUtils.isEmpty(mensDate)) {
                Toast.makeText(getActivity(), "上次月经时间不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            jsonObject.put("userlastmenstime", mensDate);
            if (!TextUtils.isEmpty(typeId)) {
                jsonObject.put("userdiseasetype", typeId);
            }
            if (height != 0) {
                jsonObject.put("userheight", height);
            }
            if (weight != 0) {
                jsonObject.put("userweight", weight);
            }
            if (cycle == 0) {
                Toast.makeText(getActivity(), "月经周期不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            jsonObject.put("usermenscycle", cycle);
            if (days == 0) {
                Toast.makeText(getActivity(), "月经经期不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            jsonObject.put("usermensday", days);
            if (jsonObject.length() > 0) {
                // The method name and session id are added after all user fields have been
                // validated.
                jsonObject.put("m", "SaveUserInfo");
                jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
                waittingDialog.show();

                saveUserInfo(jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        waittingDialog.dismiss();
                        Log.i(TAG, "onResponse: " + response.toString());
                        // Only result "0" moves on to SelectHandsFragment; this activity is not
                        // finished, so pressing back returns here.
                        if (TextUtils.equals(response.optString("result"), "0")) { // 保存成功
                            Intent intent = new Intent(getActivity(), ProxyActivity.class);
                            intent.putExtra("fragment_tag", "SelectHandsFragment");
                            startActivity(intent);
                        } else {// 失败
                            // The server's reason code is turned into display text by
                            // ErrorStringUtils before being shown.
                            String str = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                            Toast.makeText(getActivity(),"" + str, Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only dismiss the dialog and print the trace; no message
                        // is shown to the user.
                        error.printStackTrace();
                        waittingDialog.dismiss();
                    }
                });
            } else {
                Intent intent1 = new Intent(getActivity(), ProxyActivity.class);
                intent1.putExtra("fragment_tag", "SelectHandsFragment");
                startActivity(intent1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // As on the other screens, the up arrow finishes the whole host activity.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every change to the three watched views, but the visibility check makes the swap
        // happen only on the first change.
        if (!nextMenuItem.isVisible()) {
            skipOverMenuItem.setVisible(false);
            nextMenuItem.setVisible(true);
        }
    }
}
