/*
 * Builds a bottom-sheet dialog in code for choosing a cycle length in days. It has a purple strip
 * holding a text button, a NumberPicker limited to 15 through 90, and a day unit label beside the
 * picker. The constructor sizes and positions the window first, then builds and sets the content.
 * Tapping the top text sends the picker's current value to the registered listener.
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

public class SelectedCycleDialog extends BasePickerDialog {

    private Context context;
    private NumberPicker cyclePicker;

    private OnCycleSelectedListener onCycleSelectedListener;

    public SelectedCycleDialog(Context context) {
        super(context, R.style.style_picker_dialog);
        // The context must be stored before init and createView run, because both read it.
        // createView calls context.getResources() directly.
        this.context = context;
        init();
        setContentView(createView());
    }

    private void init() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = CommonUtil.getScreenWH(context);
        lp.width = dm.widthPixels;
        // The window spans the screen width and a third of its height. For a 1080x1920 screen that
        // is 1080x640.
        lp.height = dm.heightPixels / 3;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        // Unlike a modal dialog, this one can be dismissed by an outside tap or the back key.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private View createView() {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(context.getResources().getColor(R.color.purple));

        TextView titleText = new TextView(context);
        // The top strip is a fixed 48dp high, and the picker area below takes the rest of the
        // window height.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(context, 48));
        titleParams.gravity = Gravity.CENTER;
        titleText.setGravity(Gravity.RIGHT);
        titleText.setTextSize(16);
        titleText.setText("完成");
        titleText.setTextColor(Color.WHITE);
        titleText.setPadding(
                CommonUtil.dpToPx(context, 12),
                CommonUtil.dpToPx(context, 12),
                CommonUtil.dpToPx(context, 12),
                CommonUtil.dpToPx(context, 12)
        );
        // Only the listener is told about the chosen value. This handler does not dismiss the
        // dialog itself.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCycleSelectedListener != null) {
                    onCycleSelectedListener.onSelected(cyclePicker.getValue());
                }
            }
        });
        ll.addView(titleText);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams rlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);

        RelativeLayout.LayoutParams pickerRLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cyclePicker = getNumberPicker(context);
        cyclePicker.setLayoutParams(pickerRLP);

        // Both ends of the range can be selected, and getValue always returns a value inside it.
        cyclePicker.setMinValue(15);
        cyclePicker.setMaxValue(90);


        RelativeLayout.LayoutParams textRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The label is centred and then pushed right by 100dp of left padding, so its text sits to
        // the right of the picker's centred value.
        textRlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView dayTextView = new TextView(context);
        dayTextView.setLayoutParams(textRlp);
        dayTextView.setText("天");
        dayTextView.setTextSize(16);
        dayTextView.setGravity(Gravity.CENTER);
        dayTextView.setPadding(CommonUtil.dpToPx(context, 100), 0,0,0);

        // The label is added first, so the full-size picker added after it is drawn above it and
        // receives touches first.
        rl.addView(dayTextView);
        rl.addView(cyclePicker);

        ll.addView(rl);

        return ll;

    }

    /**
     * Pass null to stop the top text button from reporting a selection.
     */
    public void setOnCycleSelectedListener(OnCycleSelectedListener onCycleSelectedListener) {
        this.onCycleSelectedListener = onCycleSelectedListener;
    }

}
