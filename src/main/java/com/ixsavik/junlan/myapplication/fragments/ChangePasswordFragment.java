/*
 * Lets the user change the account password from a screen whose only action is a save item in the
 * options menu. Tapping save reads the three fields and requires the new password and its
 * confirmation to be non-empty and equal. It then hashes both the old and new passwords with the
 * stored phone number appended, and posts them with the stored session id. A waiting dialog covers
 * the request and is dismissed on a response, on a network error, or if building the request
 * throws. The toolbar becomes the activity's action bar, and its up arrow finishes the host
 * activity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 更改密码的fragment
 */
public class ChangePasswordFragment extends BaseFragment {
    public static final String TAG = "ChangePasswordFragment";

    private EditText oldPasswordTv;
    private EditText newPasswordTv;
    private EditText reNewPasswordTv;

    /**
     * Created in initView, shown just before the POST, and dismissed in every completion path of
     * changePassword.
     */
    private AlertDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated layout in rootView, which is not declared here and so comes from
        // BaseFragment.
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        waittingDialog = Dialogs.getWaittingDialog(getActivity());

        oldPasswordTv = (EditText) rootView.findViewById(R.id.old_password);
        newPasswordTv = (EditText) rootView.findViewById(R.id.new_password);
        reNewPasswordTv = (EditText) rootView.findViewById(R.id.re_new_password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the whole host activity rather than popping this fragment.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added by title only, with no id; its listener returns true, so the tap is
        // consumed there and does not reach onOptionsItemSelected.
        menu.add("保存").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                changePassword();
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void changePassword() {
        String oldPassword;
        String password;
        // The old password is not checked for being empty; whatever is typed, even nothing, is
        // hashed and sent.
        oldPassword = oldPasswordTv.getText().toString().trim();
        String phone = SharedPreferencesUtil.getValue(getContext(), "phone", "");
        String setPassword = newPasswordTv.getText().toString().trim();
        String setRePassword = reNewPasswordTv.getText().toString().trim();
        // Values are trimmed first, so input made only of spaces counts as empty and is rejected.
        if ("".equals(setPassword) || "".equals(setRePassword)) {
            Toast.makeText(getContext(), "新密码及确认新密码必须填写！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (setPassword.equals(setRePassword)) {
            password = setPassword;
        } else {
            Toast.makeText(getContext(), "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String sid = SharedPreferencesUtil.getValue(getContext(), "sid", "");
            // The phone number is appended before hashing, so password "abc" with phone "123"
            // hashes the string "abc123".
            String oldpass = CommonUtil.shaEncode(oldPassword + phone);
            String newpass = CommonUtil.shaEncode(password + phone);
            Log.i(TAG, "change password request");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "ChangePassword");
            jsonObject.put("oldpassword", oldpass);
            jsonObject.put("newpassword", newpass);
            jsonObject.put("sid", sid);
            // Shown only after the JSON is complete; if a put or shaEncode throws first, the outer
            // catch still dismisses it.
            waittingDialog.show();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    Log.i(TAG, response.toString());
                    try {
                        // Only result "0" and "1" finish the activity. Any other result leaves the
                        // screen open.
                        if ("0".equals(response.optString("result"))) {
                            Toast.makeText(getContext(), "密码已更换", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else if ("1".equals(response.optString("result"))) {
                            // getString throws if the response has no "reason" field; the empty
                            // catch below swallows that, so neither a toast nor finish happens.
                            Toast.makeText(getContext(), "失败：" + response.getString("reason"), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    waittingDialog.dismiss();
                    // Shows the VolleyError text and leaves the screen open, so the user can tap
                    // save again.
                    Toast.makeText(getContext(), "error =" + error, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Reached on a JSONException from put or on any exception from shaEncode, before or
            // instead of sending.
            e.printStackTrace();
            waittingDialog.dismiss();
        }
    }
}
