/*
 * Shows a bottom dialog with one wheel for a whole number of days from 1 to 15, with a unit label
 * beside it, under a Done label. Tapping Done hands the selected number to an
 * OnDaysSelectedListener. The constructor sizes the window first and then builds the content. The
 * listener is read on each tap, so it may be set at any time before Done is pressed.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.CommonUtil;

/**
 * 天数选择框
 */
public class SelectedDaysDialog extends BasePickerDialog{
    private Context context;
    private NumberPicker daysPicker;
    private OnDaysSelectedListener onDaysSelectedListener;

    public SelectedDaysDialog(Context context) {
        super(context, R.style.style_picker_dialog);
        this.context = context;
        init();
        setContentView(createView());
    }

    /**
     * Full screen width, one third of the screen height, docked at the bottom; for a
     * 2400-pixel-tall screen the dialog is 800 pixels tall. Touching outside or pressing back
     * cancels it.
     */
    private void init() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = CommonUtil.getScreenWH(context);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels/3;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private View createView() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(context.getResources().getColor(R.color.purple));

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dpToPx(context, 48));
        textParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.RIGHT);
        textView.setTextSize(16);
        textView.setText("完成");
        textView.setTextColor(Color.WHITE);
        textView.setPadding(CommonUtil.dpToPx(context, 12), CommonUtil.dpToPx(context, 12), CommonUtil.dpToPx(context, 12), CommonUtil.dpToPx(context, 12));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap is ignored; the dialog stays open either way, since
                // this handler never dismisses it.
                if (onDaysSelectedListener != null) {
                    onDaysSelectedListener.onSelected(daysPicker.getValue());
                }
            }
        });

        container.addView(textView);

        // A RelativeLayout lets the unit label lie over the wheel, which fills the whole area.
        RelativeLayout pickerContainer = new RelativeLayout(context);
        pickerContainer.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pickerContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        pickerContainer.setLayoutParams(pickerContainerParams);
        RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        daysPicker = getNumberPicker(context);
        daysPicker.setLayoutParams(pickerParams);
        // Only whole days 1 to 15 can be picked; the wheel starts at the minimum as nothing else
        // sets it.
        daysPicker.setMinValue(1);
        daysPicker.setMaxValue(15);

        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Centered in the container, then pushed right by 100 dp of left padding, so the unit
        // shows beside the wheel's centered number rather than over it.
        unitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView unitTextView = new TextView(context);
        unitTextView.setLayoutParams(unitParams);
        unitTextView.setText("天");
        unitTextView.setTextSize(16);
        unitTextView.setGravity(Gravity.CENTER);
        unitTextView.setPadding(CommonUtil.dpToPx(context, 100), 0, 0, 0);

        // The label is added first so the wheel is drawn above it and, filling the container,
        // receives the touches.
        pickerContainer.addView(unitTextView);
        pickerContainer.addView(daysPicker);
        container.addView(pickerContainer);
        return container;
    }

    public void setOnDaysSelectedListener(OnDaysSelectedListener onDaysSelectedListener) {
        this.onDaysSelectedListener = onDaysSelectedListener;
    }
}
