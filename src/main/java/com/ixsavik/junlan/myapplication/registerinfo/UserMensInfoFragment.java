/*
 * Collects the last period start date, cycle length and period length through three picker
 * dialogs. Each picker callback writes the label text and the matching field. saveInfo checks the
 * fields in order and passes a SaveUserInfo request to UserInfoFragment.saveAndGoOn. On success,
 * saveAndGoOn advances the host UserRegisterInfoActivity.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.BasePickerDialog;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.myapplication.widgets.SelectedCycleDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedDateDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedDaysDialog;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息第三页：上次月经时间、月经周期、经期天数，三项都选了才保存并翻页
 */
public class UserMensInfoFragment extends Fragment implements View.OnClickListener {

    private TextView tvTime, tvCycle, tvDays;
    private SelectedDateDialog selectedDateDialog; // 上次月经时间
    private SelectedCycleDialog selectedCycleDialog; // 周期
    private SelectedDaysDialog selectedDaysDialog; // 经期天数
    private AlertDialog waittingDialog;

    /**
     * Null until a date is picked; stored as yyyy-MM-dd for the request.
     */
    private String mensDate;
    private int cycle, days; // 周期 经期天数，0 表示未选择

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_usermensinfo, container, false);
        Button backButton = (Button) view.findViewById(R.id.topbar_back);
        Button nextButton = (Button) view.findViewById(R.id.topbar_next);
        TextView toptext = (TextView) view.findViewById(R.id.topbar_register);
        toptext.setText("月经周期");

        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvCycle = (TextView) view.findViewById(R.id.tv_cycle);
        tvDays = (TextView) view.findViewById(R.id.tv_days);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvCycle.setOnClickListener(this);
        tvDays.setOnClickListener(this);

        // 日期选择从本月 1 日开始，最多到本年本月
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, e.g. March gives 2, so 1 is added to match the 1-based month
        // the dialog uses.
        int month = calendar.get(Calendar.MONTH) + 1;
        selectedDateDialog = new SelectedDateDialog(getActivity(), year, month, 1);
        // Caps the picker at the current year and month, so a later month cannot be chosen.
        selectedDateDialog.setMaxYearAndMonth(year, month);
        selectedCycleDialog = new SelectedCycleDialog(getActivity());
        selectedDaysDialog = new SelectedDaysDialog(getActivity());

        selectedDateDialog.setOnDateSelectedListener(new BasePickerDialog.OnDateSelectedListener() {
            @Override
            public void onSelected(int year, int month, int dayOfMonth) {
                tvTime.setText(String.format("%d/%02d/%02d", year, month, dayOfMonth));
                selectedDateDialog.dismiss();
                // Uses the same zero-padded yyyy-MM-dd form as the birthday in UserInfoFragment.
                mensDate = String.format("%d-%02d-%02d", year, month, dayOfMonth);
            }
        });
        selectedCycleDialog.setOnCycleSelectedListener(new BasePickerDialog.OnCycleSelectedListener() {
            @Override
            public void onSelected(int cycleDay) {
                tvCycle.setText(cycleDay + "天");
                selectedCycleDialog.dismiss();
                cycle = cycleDay;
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

        // This page's own waiting dialog, handed to saveAndGoOn, which shows it for the request
        // and dismisses it on any outcome.
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back:
                ((UserRegisterInfoActivity) getActivity()).toNextOrBack(false);
                break;
            case R.id.topbar_next:
                // Unlike UserInfoFragment, this page has no text field, so no keyboard is hidden
                // first.
                saveInfo();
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

    /**
     * 依次检查上次月经时间、周期、经期天数，缺哪一项就提示并不发送请求
     */
    private void saveInfo() {
        // Only the first missing item is reported, e.g. with no date and no cycle only the date
        // message appears.
        if (TextUtils.isEmpty(mensDate)) {
            Toast.makeText(getActivity(), "上次月经时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cycle == 0) {
            Toast.makeText(getActivity(), "月经周期不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (days == 0) {
            Toast.makeText(getActivity(), "月经经期不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", "SaveUserInfo");
            // An empty string is sent when no sid is stored, as in UserInfoFragment.
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("userlastmenstime", mensDate);
            // Numbers are sent as strings, e.g. cycle 28 becomes "28".
            jsonObject.put("usermenscycle", String.valueOf(cycle));
            jsonObject.put("usermensday", String.valueOf(days));
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error leaves the page as it is, with no request and no message.
            return;
        }
        // Success advances the pager through the host activity; a server failure shows the reason
        // as a toast.
        UserInfoFragment.saveAndGoOn(this, jsonObject, waittingDialog);
    }
}
