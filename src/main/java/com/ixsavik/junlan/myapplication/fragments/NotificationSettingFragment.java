/*
 * Lets the user turn five notification options on or off, with each switch stored as a boolean
 * preference under its own key. initView reads each key with a default of true and sets its
 * switch. This object is the single listener for all five, and onCheckedChanged writes the new
 * state back by matching the switch id to its key. Because the listeners are attached before the
 * stored values are applied, a setChecked call here that changes a switch writes back the value
 * just read, which leaves the store unchanged.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "NotificationSettingFragment";
    private SwitchButton sbVoice;
    private SwitchButton sbVibrator;
    private SwitchButton sbAnswer;
    private SwitchButton sbArtical;
    private SwitchButton sbNewGoods;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no menu callbacks, including the up-arrow handling in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification_setting, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The toolbar becomes the activity's action bar with its title hidden and an up arrow
        // shown; the arrow arrives as android.R.id.home in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sbVoice = (SwitchButton) rootView.findViewById(R.id.sb_voice);
        sbVibrator = (SwitchButton) rootView.findViewById(R.id.sb_vibrator);
        sbAnswer = (SwitchButton) rootView.findViewById(R.id.sb_answer);
        sbArtical = (SwitchButton) rootView.findViewById(R.id.sb_artical);
        sbNewGoods = (SwitchButton) rootView.findViewById(R.id.sb_new_goods);

        sbVoice.setOnCheckedChangeListener(this);
        sbVibrator.setOnCheckedChangeListener(this);
        sbAnswer.setOnCheckedChangeListener(this);
        sbArtical.setOnCheckedChangeListener(this);
        sbNewGoods.setOnCheckedChangeListener(this);

        // A key that was never written reads as true, so every option starts enabled.
        sbVoice.setChecked(SharedPreferencesUtil.getValue(getActivity(), "isVoice", true));
        sbVibrator.setChecked(SharedPreferencesUtil.getValue(getActivity(), "isVibrator", true));
        sbAnswer.setChecked(SharedPreferencesUtil.getValue(getActivity(), "isAnswer", true));
        sbArtical.setChecked(SharedPreferencesUtil.getValue(getActivity(), "isArtical", true));
        sbNewGoods.setChecked(SharedPreferencesUtil.getValue(getActivity(), "isNewGoods", true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the hosting activity.
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Switches are told apart by view id; a switch whose id is not listed would change nothing
        // stored.
        switch (view.getId()) {
            case R.id.sb_voice:
                SharedPreferencesUtil.cacheValue(getActivity(), "isVoice", isChecked);
                break;
            case R.id.sb_vibrator:
                SharedPreferencesUtil.cacheValue(getActivity(), "isVibrator", isChecked);
                break;
            case R.id.sb_answer:
                SharedPreferencesUtil.cacheValue(getActivity(), "isAnswer", isChecked);
                break;
            case R.id.sb_artical:
                SharedPreferencesUtil.cacheValue(getActivity(), "isArtical", isChecked);
                break;
            case R.id.sb_new_goods:
                SharedPreferencesUtil.cacheValue(getActivity(), "isNewGoods", isChecked);
                break;
        }
    }
}
