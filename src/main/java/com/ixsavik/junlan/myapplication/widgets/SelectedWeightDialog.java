/*
 * Shows a bottom dialog with two wheels, whole kilograms from 30 to 100 and tenths from 0 to 9. A
 * dot label sits between them and a unit label after them, all packed into one centered row under
 * a Done label. On Done the two values are joined into one float and passed to an
 * OnWeightSelectedListener. Results therefore run from 30.0 to 100.9.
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
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.CommonUtil;

import java.util.Calendar;

/**
 * 体重选择框
 */
public class SelectedWeightDialog extends BasePickerDialog{
    private Context context;
    private NumberPicker integerPicker;
    private NumberPicker floatPicker;

    private OnWeightSelectedListener onWeightSelectedListener;
    private Calendar calendar = Calendar.getInstance();

    public SelectedWeightDialog(Context context) {
        super(context, R.style.style_picker_dialog);
        this.context = context;
        init();
        setContentView(createView());
    }

    /**
     * Same bottom placement as the other pickers: full width, a third of the height, closable by
     * an outside touch or back.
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
                // Without a listener nothing happens; the handler does not close the dialog.
                if (onWeightSelectedListener != null) {
                    // Joins whole and tenth as integer plus tenth times 0.1f: 65 and 3 give about
                    // 65.3, held as the nearest float.
                    onWeightSelectedListener.onSelected(integerPicker.getValue() + floatPicker.getValue() * 0.1f);
                }
            }
        });

        container.addView(textView);

        LinearLayout pickerContainer = new LinearLayout(context);
        pickerContainer.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pickerContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        pickerContainer.setLayoutParams(pickerContainerParams);
        // Wrap-content widths with horizontal centering keep the four views packed together in the
        // middle of the row.
        pickerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Whole kilograms 30 to 100; with no start value set, the wheel opens at 30.
        integerPicker = getNumberPicker(context);
        integerPicker.setLayoutParams(pickerParams);
        integerPicker.setMinValue(30);
        integerPicker.setMaxValue(100);

        // One decimal digit, 0 to 9, read as tenths of a kilogram.
        floatPicker = getNumberPicker(context);
        floatPicker.setLayoutParams(pickerParams);
        floatPicker.setMinValue(0);
        floatPicker.setMaxValue(9);

        // Shared by the dot and unit labels; full height with vertical centering lines their text
        // up with the wheels' middle rows.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        TextView dotTextView = new TextView(context);
        dotTextView.setText(".");
        dotTextView.setTextSize(18);
        dotTextView.setLayoutParams(labelParams);
        dotTextView.setGravity(Gravity.CENTER_VERTICAL);

        TextView unitTextView = new TextView(context);
        unitTextView.setText("KG");
        unitTextView.setTextSize(16);
        unitTextView.setLayoutParams(labelParams);
        unitTextView.setGravity(Gravity.CENTER_VERTICAL);

        // Adding order is the left-to-right order: whole, dot, tenths, unit.
        pickerContainer.addView(integerPicker);
        pickerContainer.addView(dotTextView);
        pickerContainer.addView(floatPicker);
        pickerContainer.addView(unitTextView);
        container.addView(pickerContainer);
        return container;
    }

    public void setOnWeightSelectedListener(OnWeightSelectedListener onWeightSelectedListener) {
        this.onWeightSelectedListener = onWeightSelectedListener;
    }
}
