/*
 * Lets the user enter a name, birthday, height and weight, then passes them on to the next screen.
 * The name has two views: tvName displays it and etName edits it, and only one is visible at a
 * time. Tapping tvName shows the editor. Pressing done or back, or tapping another field, hides
 * the editor and copies any non-empty text into the label. Each of the three picker dialogs writes
 * its value both to a label and to a field. The "下一步" menu item reads those fields into intent
 * extras for ProxyActivity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.widgets.BasePickerDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedDateDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedHeightDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedWeightDialog;
import com.ixsavik.junlan.utils.CommonUtil;

/**
 * @className: PersonInfoFragment
 * @classDescription: 体检用户信息录入Fragment
 */
public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "PersonInfoFragment";

    private TextView tvName;
    private TextView tvBirthday;
    private TextView tvHeight;
    private TextView tvWeight;

    private TextView etName;

    private SelectedDateDialog selectedDateDialog;
    private SelectedHeightDialog selectedHeightDialog;
    private SelectedWeightDialog selectedWeightDialog;

    private String birthday;
    private int height;
    private float weight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the "下一步" item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_info, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The casts require an AppCompatActivity host. setSupportActionBar must run first, because
        // getSupportActionBar returns the action bar it installs.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        etName = (TextView) rootView.findViewById(R.id.et_name);
        tvBirthday = (TextView) rootView.findViewById(R.id.tv_birthday);
        tvHeight = (TextView) rootView.findViewById(R.id.tv_height);
        tvWeight = (TextView) rootView.findViewById(R.id.tv_weight);

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For an IME action keyEvent may be null, so the back-key test checks it first.
                // Either condition commits the name.
                if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    CommonUtil.hideKeyboard(getActivity(), textView);
                    String name = etName.getText().toString();
                    // Empty input leaves tvName with whatever it showed before, but the editor
                    // still collapses.
                    if (!TextUtils.isEmpty(name)) {
                        tvName.setText(name);
                    }
                    tvName.setVisibility(View.VISIBLE);
                    etName.setVisibility(View.GONE);
                }
                // True is returned for every action, including ones that do not commit, so the
                // default IME handling never runs.
                return true;
            }
        });

        //设置点击事件
        tvName.setOnClickListener(this);
        // tvName shares the onClick dispatcher with these three fields.
        tvBirthday.setOnClickListener(this);
        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);

        // The picker opens on 1990, 1, 1 until the user picks a date.
        selectedDateDialog = new SelectedDateDialog(getActivity(), 1990, 1, 1);
        selectedDateDialog.setOnDateSelectedListener(new BasePickerDialog.OnDateSelectedListener() {
            @Override
            public void onSelected(int year, int month, int day) {
                // The same date gets two formats, display "1990/03/07" and stored "1990-03-07".
                // %02d pads single-digit months and days.
                tvBirthday.setText(String.format("%d/%02d/%02d", year, month, day));
                selectedDateDialog.dismiss();
                birthday = String.format("%d-%02d-%02d", year, month, day);
            }
        });
        selectedHeightDialog = new SelectedHeightDialog(getActivity());
        selectedHeightDialog.setOnHeightSelectedListener(new BasePickerDialog.OnHeightSelectedListener() {
            @Override
            public void onSelected(int height) {
                tvHeight.setText(height + " cm");
                selectedHeightDialog.dismiss();
                // The qualified this is needed because the parameter hides the field.
                PersonInfoFragment.this.height = height;
            }
        });
        selectedWeightDialog = new SelectedWeightDialog(getActivity());
        selectedWeightDialog.setOnWeightSelectedListener(new BasePickerDialog.OnWeightSelectedListener() {
            @Override
            public void onSelected(float weight) {
                // The float's default string form is used, so 62.5 shows as "62.5 KG".
                tvWeight.setText(weight + " KG");
                selectedWeightDialog.dismiss();
                PersonInfoFragment.this.weight = weight;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("下一步").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The editor's text is read even while it is hidden. A name typed but not yet
                // committed to tvName is still sent.
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtil.hideKeyboard(getActivity(), etName);
                    Intent intent = new Intent(getActivity(), ProxyActivity.class);
                    intent.putExtra("fragment_tag", "BasicInquiryFragment");
                    intent.putExtra("name", name);
                    // If a picker was never used, the extras carry height 0, weight 0.0 and a null
                    // birthday.
                    intent.putExtra("height", height);
                    intent.putExtra("weight", weight);
                    intent.putExtra("birthday", birthday);
                    startActivity(intent);

                }
                // Returning true marks the click as handled in both branches.
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                CommonUtil.hideKeyboard(getActivity(), etName);
                // Finishing the host closes this screen. The call still falls through to super.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                tvName.setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                etName.requestFocus();
                CommonUtil.showKeyboard(etName);
                // Returning here skips the collapse below, which would otherwise hide the editor
                // just shown.
                return;
            case R.id.tv_birthday:
                selectedDateDialog.show();
                break;
            case R.id.tv_height:
                selectedHeightDialog.show();
                break;
            case R.id.tv_weight:
                selectedWeightDialog.show();
                break;
        }
        // Every click except one on tvName commits and collapses the name editor, the same way a
        // done action does.
        CommonUtil.hideKeyboard(getActivity(), etName);
        String name = etName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        tvName.setVisibility(View.VISIBLE);
        etName.setVisibility(View.GONE);
    }
}
