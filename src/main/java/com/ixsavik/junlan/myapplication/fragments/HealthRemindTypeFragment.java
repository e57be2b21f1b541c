/*
 * Shows a list of reminder types, lets the user add and delete types, and returns the tapped type
 * to the calling activity. The list is kept in shared preferences under "health_type" as one
 * string joined by stringdivider. initView reads it into itemStrings through getItemString and
 * builds one row plus a one-pixel divider per entry in llTypeContainer. The add dialog's confirm
 * button appends both a row and a stored entry. Every write (cacheItemString, deleteItemString)
 * reads the string back into itemStrings, so the array keeps matching what deleteItemString later
 * walks.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.CommonDialog;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

public class HealthRemindTypeFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "HealthRemindTypeFragment";
    private LinearLayout llTypeContainer;
    private TextView tvAddType;
    private String[] itemStrings = null;
    /**
     * Separator between types in the stored string. A type name containing this sequence comes
     * back as two entries on the next read.
     */
    private String stringdivider = "#￥#";
    private CommonDialog commonDialog;
    private View dialogContentView;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_health_remind_type, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);

        llTypeContainer = (LinearLayout) rootView.findViewById(R.id.ll_type_container);
        tvAddType = (TextView) rootView.findViewById(R.id.tv_add_type);

        // Inflated once with no parent and reused for every add, which is why etType is cleared
        // after each confirm.
        dialogContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_type_dialog_view, null);
        tvCancel = (TextView) dialogContentView.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) dialogContentView.findViewById(R.id.tv_confirm);
        etType = (EditText) dialogContentView.findViewById(R.id.et_type);

        // itemStrings has to be loaded before the loop below can build rows from it.
        getItemString();
        commonDialog = new CommonDialog(getActivity(), dialogContentView);
        if (itemStrings != null) {
            // createItemView already adds each row to the container, so this loop only attaches
            // the fragment's click and long-click handlers.
            for (int i = 0; i < itemStrings.length; i++) {
                TextView itemView = createItemView(itemStrings[i]);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }
        tvAddType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.show();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etType.getText().toString();
                // An empty field keeps the dialog open and stores nothing. A field of spaces is
                // not empty and is accepted.
                if (!TextUtils.isEmpty(content)) {
                    commonDialog.dismiss();

                    TextView itemView = createItemView(content);
                    itemView.setOnClickListener(HealthRemindTypeFragment.this);
                    itemView.setOnLongClickListener(HealthRemindTypeFragment.this);
                    etType.setText("");

                    // The row is added first and the stored string after, so the screen and
                    // storage each gain the new entry.
                    cacheItemString(content);
                }
            }
        });
    }

    /**
     * The three built-in types are passed as the fallback for the read. When the stored value is
     * empty, itemStrings keeps whatever array it held before.
     */
    private void getItemString() {
        String value = SharedPreferencesUtil.getValue(getActivity(), "health_type", "喝水" + stringdivider + "吃水果" + stringdivider + "运动");
        if (!TextUtils.isEmpty(value)) {
            itemStrings = value.split(stringdivider);
        }

    }

    /**
     * Appends with the divider, so "A#￥#B" plus "C" becomes "A#￥#B#￥#C". An empty stored value
     * becomes the new content alone, with no leading divider.
     */
    private void cacheItemString(String content) {
        String value = SharedPreferencesUtil.getValue(getActivity(), "health_type", "喝水" + stringdivider + "吃水果" + stringdivider + "运动");
        if (TextUtils.isEmpty(value)) {
            value = content;
        } else {
            value = value + stringdivider + content;
        }
        SharedPreferencesUtil.cacheValue(getActivity(), "health_type", value);
        getItemString();
    }

    /**
     * Rebuilds the stored string from itemStrings minus the first entry equal to content, so a
     * duplicate goes with its one row. Removing B from [A, B, C] builds "A#￥#C#￥#", then the
     * trailing divider is cut to give "A#￥#C". Removing the only entry stores "".
     */
    private void deleteItemString(String content) {
        String value = "";
        boolean deleted = false;
        for (int i = 0; i < itemStrings.length; i++) {
            if (deleted || !TextUtils.equals(content, itemStrings[i])) {
                value += (itemStrings[i] + stringdivider);
            } else {
                deleted = true;
            }
        }
        if (!TextUtils.isEmpty(value)) {
            value = value.substring(0, value.length() - stringdivider.length());
        }
        SharedPreferencesUtil.cacheValue(getActivity(), "health_type", value);
        getItemString();
    }

    /**
     * Builds one tappable row with the theme's selectableItemBackground as its press feedback,
     * then adds it and a thin inset divider to llTypeContainer. The row is returned for the caller
     * to wire. The divider always sits directly after its row, which onLongClick relies on.
     */
    private TextView createItemView(String content) {
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        // The resource id resolved above is read back as a styled attribute to get the drawable
        // itself. The TypedArray is recycled once the drawable is taken.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attribute);

        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.common_item_height));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) getResources().getDimension(R.dimen.common_item_padding_left), 0, 0, 0);
        textView.setText("" + content);
        Drawable drawable = typedArray.getDrawable(0);
        textView.setBackground(drawable);
        typedArray.recycle();

        View divider = new View(getActivity());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = (int) getResources().getDimension(R.dimen.common_item_padding_left);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(getResources().getColor(R.color.text_color_gray_1));

        llTypeContainer.addView(textView);
        llTypeContainer.addView(divider);
        return textView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishes the hosting activity without setting a result.
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Sends the row's text back as the "type" extra.
        String content = ((TextView) view).getText().toString();
        Intent intent = new Intent();
        intent.putExtra("type", content);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onLongClick(final View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle("删除")
                .setMessage("是否删除此类型？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String content = ((TextView) view).getText().toString();
                        // The row's divider, added right after it, goes with it.
                        llTypeContainer.removeViewAt(llTypeContainer.indexOfChild(view) + 1);
                        // The divider is removed first, while index+1 still points at this row's
                        // own divider.
                        llTypeContainer.removeView(view);
                        // Removes the first stored entry equal to the row text. With duplicate
                        // names, one stored copy goes regardless of which duplicate row was
                        // pressed.
                        deleteItemString(content);
                    }
                })
                .create()
                .show();

        // Returning true consumes the long press, so the row's click does not also fire.
        return true;
    }
}
