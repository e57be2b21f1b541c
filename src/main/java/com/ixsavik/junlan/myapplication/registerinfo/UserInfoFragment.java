/*
 * First page of the registration-info pager: it collects name, birthday, height and weight, and on
 * Next sends them to the server before the host moves on. Birthday, height and weight come only
 * from picker dialogs, whose callbacks update both the label and the matching field. saveInfo
 * builds a SaveUserInfo request from those fields and hands it to the shared static saveAndGoOn,
 * which UserMensInfoFragment also uses. The host must be UserRegisterInfoActivity, since both Back
 * and a successful save cast getActivity() to it and call toNextOrBack.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.BasePickerDialog;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.myapplication.widgets.SelectedDateDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedHeightDialog;
import com.ixsavik.junlan.myapplication.widgets.SelectedWeightDialog;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息第一页：姓名、生日、身高、体重，下一步保存到服务器后翻页
 */
public class UserInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Also serves as the log tag inside the static saveAndGoOn, including for requests sent from
     * UserMensInfoFragment.
     */
    private static final String TAG = "UserInfoFragment";

    private EditText etName;
    private TextView tvBirthday;
    private TextView tvHeight;
    private TextView tvWeight;

    /**
     * The dialogs are built once per view creation and afterwards only shown or dismissed.
     */
    private SelectedDateDialog selectedDateDialog;
    private SelectedHeightDialog selectedHeightDialog;
    private SelectedWeightDialog selectedWeightDialog;
    /**
     * Shown when a request starts and dismissed on both the success and the error path in
     * saveAndGoOn.
     */
    private AlertDialog waittingDialog;

    // 未选择时为 null / 0，保存时不发送
    private String birthday;
    private int height;
    private float weight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_userinfo, container, false);
        Button backButton = (Button) view.findViewById(R.id.topbar_back);
        Button nextButton = (Button) view.findViewById(R.id.topbar_next);
        TextView toptext = (TextView) view.findViewById(R.id.topbar_register);
        toptext.setText("个人信息");

        etName = (EditText) view.findViewById(R.id.et_name);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvHeight = (TextView) view.findViewById(R.id.tv_height);
        tvWeight = (TextView) view.findViewById(R.id.tv_weight);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);

        // The picker starts at 1990-01-01. Month is 1-based here, just as UserMensInfoFragment
        // passes Calendar.MONTH + 1.
        selectedDateDialog = new SelectedDateDialog(getActivity(), 1990, 1, 1);
        selectedDateDialog.setOnDateSelectedListener(new BasePickerDialog.OnDateSelectedListener() {
            @Override
            public void onSelected(int year, int month, int day) {
                // 显示用斜杠，发送用 yyyy-MM-dd
                tvBirthday.setText(String.format("%d/%02d/%02d", year, month, day));
                selectedDateDialog.dismiss();
                // Month and day are zero-padded, e.g. month 3 and day 7 become 03 and 07 in both
                // strings.
                birthday = String.format("%d-%02d-%02d", year, month, day);
            }
        });
        selectedHeightDialog = new SelectedHeightDialog(getActivity());
        selectedHeightDialog.setOnHeightSelectedListener(new BasePickerDialog.OnHeightSelectedListener() {
            @Override
            public void onSelected(int height) {
                tvHeight.setText(height + " cm");
                selectedHeightDialog.dismiss();
                // Qualified with the class name because the callback parameter shadows the field.
                UserInfoFragment.this.height = height;
            }
        });
        selectedWeightDialog = new SelectedWeightDialog(getActivity());
        selectedWeightDialog.setOnWeightSelectedListener(new BasePickerDialog.OnWeightSelectedListener() {
            @Override
            public void onSelected(float weight) {
                // One decimal place, e.g. 52.0 is shown as 52.0 KG. saveInfo sends the same
                // rounding without the unit.
                tvWeight.setText(String.format("%.1f KG", weight));
                selectedWeightDialog.dismiss();
                UserInfoFragment.this.weight = weight;
            }
        });

        // Created here so it exists before any Next click can reach saveAndGoOn.
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back:
                ((UserRegisterInfoActivity) getActivity()).toNextOrBack(false);
                break;
            case R.id.topbar_next:
                // The keyboard opened by the name field is hidden before saving and before any
                // picker dialog opens.
                CommonUtil.hideKeyboard(getActivity(), etName);
                saveInfo();
                break;
            case R.id.tv_birthday:
                CommonUtil.hideKeyboard(getActivity(), etName);
                selectedDateDialog.show();
                break;
            case R.id.tv_height:
                CommonUtil.hideKeyboard(getActivity(), etName);
                selectedHeightDialog.show();
                break;
            case R.id.tv_weight:
                CommonUtil.hideKeyboard(getActivity(), etName);
                selectedWeightDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 名字必填；生日、身高、体重未选择的不发送。所有值都以字符串发送
     */
    private void saveInfo() {
        // Trimmed, so a name of only spaces counts as empty and nothing is sent.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", "SaveUserInfo");
            // Session id from shared preferences; an empty string is sent when none is stored.
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("username", name);
            if (!TextUtils.isEmpty(birthday)) {
                jsonObject.put("userbirthday", birthday);
            }
            if (height != 0) {
                // Values are sent as strings, e.g. height 165 becomes "165".
                jsonObject.put("userheight", String.valueOf(height));
            }
            if (weight != 0) {
                jsonObject.put("userweight", String.format("%.1f", weight));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, no request is sent and no message is shown.
            return;
        }
        saveAndGoOn(this, jsonObject, waittingDialog);
    }

    /**
     * 发送 SaveUserInfo（两页共用）：成功后翻到下一页，失败时提示服务器给的原因
     */
    static void saveAndGoOn(final Fragment page, JSONObject jsonObject, final AlertDialog waittingDialog) {
        // Package-private and static so UserMensInfoFragment can reuse it. page and waittingDialog
        // are final because the anonymous callbacks capture them.
        waittingDialog.show();
        Network.POST(jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before the activity check, so the dialog closes even when the page has
                // been left.
                waittingDialog.dismiss();
                Log.i(TAG, "onResponse: " + response.toString());
                // The response can arrive after the fragment is detached. In that case
                // getActivity() is null and no navigation or toast is attempted.
                if (page.getActivity() == null) {
                    return;
                }
                // optString returns an empty string when result is missing, so a missing field
                // counts as a failure.
                if (TextUtils.equals(response.optString("result"), "0")) { // 保存成功
                    ((UserRegisterInfoActivity) page.getActivity()).toNextOrBack(true);
                } else { // 失败
                    // The reason field, or an empty string if it is absent, is passed to
                    // ErrorStringUtils to get the text shown.
                    String str = ErrorStringUtils.formatString(page.getActivity(), response.optString("reason"));
                    Toast.makeText(page.getActivity(), "" + str, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only close the dialog. No message is shown, and the
                // page stays where it is.
                error.printStackTrace();
                waittingDialog.dismiss();
            }
        });
    }
}
