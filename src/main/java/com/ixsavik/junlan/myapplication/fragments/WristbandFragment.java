/*
 * Shows the paired wristband's last stored battery level as one of six icons and lets the user
 * unpair it through a confirmation dialog. The dialog's view is inflated once in initView, and its
 * back and confirm buttons share the fragment's click handler with the unpair text. Confirming
 * empties the stored "btMac" value and closes the host activity, and the toolbar's up item also
 * closes it.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.CommonDialog;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

/**
 * description:腕带相关操作
 */
public class WristbandFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "WristbandFragment";
    private View unmatchDialogView;
    private TextView tvUnmatch;
    private TextView tvUnmatchDialogConfirm;
    private TextView tvUnmatchDialogBack;
    private CommonDialog unmatchDialog;
    private ImageView battery_iv;

    /**
     * Keeps the last level read; it starts at 0 and serves as the default for the next preference
     * read.
     */
    private int batteryByte;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wristband, container, false);
        // Looked up before initView because setBatteryInfo, called at the end of initView, draws
        // into it.
        battery_iv = (ImageView) rootView.findViewById(R.id.iv_wristband_battery);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        tvUnmatch = rootView.findViewById(R.id.tv_unmatch);
        tvUnmatch.setOnClickListener(this);

        // Inflated without a parent because it is handed to CommonDialog as its content.
        unmatchDialogView =
                LayoutInflater.from(getActivity()).inflate(R.layout.layout_unmatch_dialog_view, null);
        tvUnmatchDialogBack = unmatchDialogView.findViewById(R.id.tv_back);
        tvUnmatchDialogConfirm = unmatchDialogView.findViewById(R.id.tv_confirm);
        tvUnmatchDialogBack.setOnClickListener(this);
        tvUnmatchDialogConfirm.setOnClickListener(this);
        unmatchDialog = new CommonDialog(getActivity(), unmatchDialogView);
        setBatteryInfo();
    }

    private void setBatteryInfo() {
        batteryByte = SharedPreferencesUtil.getValue(getActivity(), "batteryLevel", batteryByte);
        // Buckets: 0 empty, 1–24 very low, 25–49 low, 50–74 mid, 75–99 high, 100 full, so 60 shows
        // mid; negative values land in very low, and values above 100 leave the image unchanged.
        if (batteryByte == 0) {
            battery_iv.setImageResource(R.drawable.battery_level_empty);
        } else if (batteryByte < 25) {
            battery_iv.setImageResource(R.drawable.battery_level_verylow);
        } else if (batteryByte < 50) {
            battery_iv.setImageResource(R.drawable.battery_level_low);
        } else if (batteryByte < 75) {
            battery_iv.setImageResource(R.drawable.battery_level_mid);
        } else if (batteryByte < 100) {
            battery_iv.setImageResource(R.drawable.battery_level_high);
        } else if (batteryByte == 100) {
            battery_iv.setImageResource(R.drawable.battery_level_full);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_unmatch:
                unmatchDialog.show();
                break;
            case R.id.tv_confirm:
                unmatchDialog.dismiss();
                // The stored address is replaced with an empty string before the activity closes.
                SharedPreferencesUtil.cacheValue(getActivity(), "btMac", "");
                getActivity().finish();
                break;
            case R.id.tv_back:
                unmatchDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
