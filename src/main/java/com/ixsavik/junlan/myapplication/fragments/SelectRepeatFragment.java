/*
 * Edits which weekdays a reminder repeats on using seven check boxes, and returns the choice to
 * whatever started the host activity. initView presets the boxes from the host activity's "data"
 * extra, a 7-character string. The "完成" menu item packs the boxes into an int array, sets it as
 * the "repeat" result with RESULT_OK, and finishes the activity. Both directions use the same
 * order, index 0 Sunday through 6 Saturday, which matches the day names in
 * RemindFragment.formatWeekDayString.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavik.junlan.myapplication.R;

public class SelectRepeatFragment extends BaseFragment {

    public static final String TAG = "SelectRepeatFragment";
    private AppCompatCheckBox cbMon;
    private AppCompatCheckBox cbTue;
    private AppCompatCheckBox cbWed;
    private AppCompatCheckBox cbThu;
    private AppCompatCheckBox cbFri;
    private AppCompatCheckBox cbSat;

    private AppCompatCheckBox cbSun;

    public SelectRepeatFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and adds the done item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_repeat, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        cbMon = (AppCompatCheckBox) rootView.findViewById(R.id.cb_mon);
        cbTue = (AppCompatCheckBox) rootView.findViewById(R.id.cb_tue);
        cbWed = (AppCompatCheckBox) rootView.findViewById(R.id.cb_wed);
        cbThu = (AppCompatCheckBox) rootView.findViewById(R.id.cb_thu);
        cbFri = (AppCompatCheckBox) rootView.findViewById(R.id.cb_fri);
        cbSat = (AppCompatCheckBox) rootView.findViewById(R.id.cb_sat);
        cbSun = (AppCompatCheckBox) rootView.findViewById(R.id.cb_sun);
        //设置选中
        String repeat = getActivity().getIntent().getStringExtra("data");
        // Only a string of exactly 7 characters is applied, and only the character '1' checks a
        // box; for example, "0100010" checks Monday and Friday. An empty string or any other
        // length leaves the boxes as the layout sets them.
        if(!TextUtils.isEmpty(repeat)){
            if(repeat.length() == 7){
                char[] days = repeat.toCharArray();
                cbSun.setChecked(days[0] == '1');
                cbMon.setChecked(days[1] == '1');
                cbTue.setChecked(days[2] == '1');
                cbWed.setChecked(days[3] == '1');
                cbThu.setChecked(days[4] == '1');
                cbFri.setChecked(days[5] == '1');
                cbSat.setChecked(days[6] == '1');
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("完成").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
               // Each box becomes 1 when checked and 0 otherwise, so the array always has seven
               // entries; for example, Monday and Friday checked gives {0,1,0,0,0,1,0}.
               int[] weekday = new int[7];
                weekday[0] = cbSun.isChecked() ? 1 : 0;
                weekday[1] = cbMon.isChecked() ? 1 : 0;
                weekday[2] = cbTue.isChecked() ? 1 : 0;
                weekday[3] = cbWed.isChecked() ? 1 : 0;
                weekday[4] = cbThu.isChecked() ? 1 : 0;
                weekday[5] = cbFri.isChecked() ? 1 : 0;
                weekday[6] = cbSat.isChecked() ? 1 : 0;
                Intent intent = new Intent();
                // The result is an int array, while the input arrived as a string, so the caller
                // gets back a different form from the one it sent.
                intent.putExtra("repeat", weekday);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Leaving by home finishes without calling setResult, so the caller sees
                // RESULT_CANCELED and no "repeat" extra.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
