/*
 * Final step of phone sign-up. It reads the number that RegisterActivity passed under
 * "PHONENUMBER", takes a password typed twice, and sends a "register" request through
 * Network.POST. postSetPassword sends only when both fields are non-empty and equal, and shows
 * waittingDialog while the request is pending. Results "0" and "1" both lead to LoginActivity and
 * finish this screen, with different toasts.
 */
package com.ixsavik.junlan.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import org.json.JSONObject;

public class SetPasswordActivity extends AutoLayoutActivity implements View.OnClickListener{

    private final static String TAG = "Login";
    private Button setPasswordButton;
    private Button topbar_back_Button;
    private EditText setPasswordEditText;
    private EditText setRePasswordEditText;
    /**
     * Created once in onCreate; shown before each request and dismissed in the response, error and
     * exception paths.
     */
    private AlertDialog waittingDialog;

    ActionBar actionBar;
    int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        actionBar = getSupportActionBar();
        actionBar.hide();

        // Set from the extra added after SMS verification and read only in postSetPassword.
        phoneNumber = getIntent().getStringExtra("PHONENUMBER");

        setPasswordButton = (Button) findViewById(R.id.setPasswordSure);
        topbar_back_Button = (Button) findViewById(R.id.topbar_back);
        setPasswordEditText = (EditText) findViewById(R.id.setPassword);
        setRePasswordEditText = (EditText) findViewById(R.id.setRePassword);
        waittingDialog = Dialogs.getWaittingDialog(this);

        setPasswordButton.setOnClickListener(this);
        topbar_back_Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setPasswordSure:
                postSetPassword();
                break;
            case R.id.topbar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    //点击设置密码并提交数据
    private void postSetPassword(){
        // Both fields are trimmed, so a field holding only spaces counts as empty.
        final String setPassword = setPasswordEditText.getText().toString().trim();
        final String setRePassword = setRePasswordEditText.getText().toString().trim();
        if (!"".equals(setPassword) && !"".equals(setRePassword)) {
            if (!setPassword.equals(setRePassword)) {
                Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                final String password = setPassword;
                // Prefixed the same way as in RegisterActivity. The password hash covers the
                // password followed by this number, e.g. "abc123+8613812345678", so equal
                // passwords on different accounts give different inputs.
                final String nphoneNumber = "+86" + phoneNumber;
                try {
                    String ephoneNumber = CommonUtil.aesEncode(nphoneNumber);//phoneNumber
                    String epassword = CommonUtil.shaEncode(password + nphoneNumber);//password+user
                    // Built like the checkuser "hash": a fixed salt plus the prefixed number.
                    String hash = CommonUtil.shaEncode("YOUR_HASH_SALT"+nphoneNumber);
                    Log.i(TAG, nphoneNumber + ephoneNumber + hash);
                    //使用帐号信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m", "register");
                    jsonObject.put("phone", ephoneNumber);
                    jsonObject.put("password", epassword);
                    jsonObject.put("hash", hash);
                    // Shown just before POST; each callback below dismisses it first.
                    waittingDialog.show();
                    Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            waittingDialog.dismiss();
                            Log.i(TAG, response.toString());
                            try {
                                // optString gives "" for a missing key, so an absent or unknown
                                // result matches neither branch and the user stays here.
                                if("0".equals(response.optString("result"))){
                                    Toast.makeText(getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT).show();
                                    Intent toLogin = new Intent();
                                    toLogin.setClass(SetPasswordActivity.this, LoginActivity.class);
                                    startActivity(toLogin);
                                    //注册成功，跳转到登录
                                    finish();
                                } else if ("1".equals(response.optString("result"))){
                                    // A number already registered is also sent on to login.
                                    Toast.makeText(getApplicationContext(), "该手机号已经注册！", Toast.LENGTH_SHORT).show();
                                    Intent loginIt = new Intent();
                                    loginIt.setClass(SetPasswordActivity.this, LoginActivity.class);
                                    startActivity(loginIt);
                                    finish();
                                }
                            } catch (Exception e) {
                            }
                        }
                    },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            waittingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "error ="+error, Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    // Reached when encoding or building the JSON throws; no request is sent.
                    e.printStackTrace();
                    waittingDialog.dismiss();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "用户密码及确认密码必须填写！", Toast.LENGTH_SHORT).show();
        }
    }
}
