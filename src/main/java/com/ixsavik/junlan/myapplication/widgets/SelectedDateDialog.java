/*
 * Shows a bottom dialog with year, month and day wheels side by side under a Done label, and
 * reports the three values to an OnDateSelectedListener when Done is tapped. The constructor seeds
 * the wheels from the given date. The year and month listeners then keep the day wheel's upper
 * bound equal to the length of the selected month, using the shared calendar field.
 * setMaxYearAndMonth lowers the year wheel's bound at once. It also records a month cap that the
 * year listener applies whenever the selected year equals that bound. Months are 1-based here and
 * are shifted down by one before reaching Calendar.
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
 * 日期选择框
 */
public class SelectedDateDialog extends BasePickerDialog{
    private Context context;

    private int maxDays;
    /**
     * Caps recorded by setMaxYearAndMonth; maxMonth stays 0 until that call, and the year listener
     * reads 0 as no month cap.
     */
    private int maxMonth;
    private int maxYear;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * One Calendar is shared by both listeners and setMaxYearAndMonth. It is used only to look up
     * the day count of the selected year and month, so its day is kept at the 1st: a later day
     * would roll a shorter month into the next.
     */
    private Calendar calendar = Calendar.getInstance();
    private OnDateSelectedListener onDateSelectedListener;

    /**
     * month is 1-based (1 to 12); the window is sized in init before the content is built and
     * attached.
     */
    public SelectedDateDialog(Context context, int year, int month, int day) {
        super(context, R.style.style_picker_dialog);
        this.context = context;
        init();
        setContentView(createView(year, month, day));
    }

    /**
     * Makes the window as wide as the screen and a third as tall, docked at the bottom; a
     * 1920-pixel-tall screen gives 640 pixels. Touching outside or pressing back closes it.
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

    private View createView(int year, int month, int day) {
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
                // Reads the wheels as they stand, month 1-based; with no listener the tap does
                // nothing, and this handler does not dismiss the dialog.
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onSelected(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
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
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        pickerParams.weight = 1;

        yearPicker = getNumberPicker(context);
        yearPicker.setMinValue(1900);
        // Raised to the given year so that setValue below does not clamp it.
        yearPicker.setMaxValue(Math.max(2017, year));
        monthPicker = getNumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker = getNumberPicker(context);
        dayPicker.setMinValue(1);
        // The day is fixed at the 1st so getActualMaximum gives the given month's length: year
        // 2016 with month 2 becomes calendar month 1 and yields 29.
        calendar.set(year, month - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Values are set only after every bound is in place, because a value above a wheel's
        // current maximum would be lowered to it.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);

        // Fires when the user changes the year. Lowering the month maximum pulls a larger selected
        // month down without firing the month listener, so the day bound is worked out here from
        // the month as it stands afterwards. Example: with a cap of 2017 and month 6, moving to
        // 2017 while on month 9 leaves month 6 and a 30-day limit.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                if (year == maxYear && maxMonth != 0) {
                    monthPicker.setMaxValue(maxMonth);
                } else {
                    monthPicker.setMaxValue(12);
                }
                int month = monthPicker.getValue();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(days);

            }
        });

        // Same day-bound update without the month cap; moving from March to February 2017 with day
        // 31 selected lowers the day to 28, since setMaxValue pulls a larger value down.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(days);

            }
        });

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            }
        });

        // One weighted params object is shared, so the three wheels split the row into equal
        // thirds.
        yearPicker.setLayoutParams(pickerParams);
        monthPicker.setLayoutParams(pickerParams);
        dayPicker.setLayoutParams(pickerParams);

        pickerContainer.addView(yearPicker);
        pickerContainer.addView(monthPicker);
        pickerContainer.addView(dayPicker);
        container.addView(pickerContainer);
        return container;
    }

    /**
     * Caps the year wheel at year now, which lowers a later selected year to it. The month cap is
     * kept in fields and is applied by the year listener, so it takes effect the next time the
     * user changes the year. month is 1-based; the calendar's day is still the 1st from
     * createView, so maxDays is that month's length.
     */
    public void setMaxYearAndMonth(int year, int month) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        this.maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.maxYear = year;
        this.maxMonth = month;
        if (yearPicker != null && monthPicker != null && dayPicker != null) {
            yearPicker.setMaxValue(year);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }
}
