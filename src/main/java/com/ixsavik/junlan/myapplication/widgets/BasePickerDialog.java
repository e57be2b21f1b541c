package com.ixsavik.junlan.myapplication.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

/**
 * 底部选择对话框的基类，以及各选择对话框的回调接口
 */
public class BasePickerDialog extends Dialog {

    public BasePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 不循环滚动、不弹出键盘的 NumberPicker
     */
    protected NumberPicker getNumberPicker(Context context) {
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values
        // can only be scrolled, not typed.
        NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, scrolling stops at the minimum and maximum values instead of cycling
        // round.
        numberPicker.setWrapSelectorWheel(false);
        return numberPicker;
    }

    public interface OnCycleSelectedListener {
        void onSelected(int cycle);
    }

    public interface OnDateSelectedListener {
        /**
         * The callers shown treat month as 1-based and format it directly as two digits.
         */
        void onSelected(int year, int month, int day);
    }

    public interface OnDaysSelectedListener {
        void onSelected(int days);
    }

    public interface OnHeightSelectedListener {
        void onSelected(int height);
    }

    public interface OnWeightSelectedListener {
        /**
         * Weight as a float; the callers shown label it KG and keep one decimal place for display
         * and sending.
         */
        void onSelected(float weight);
    }
}
