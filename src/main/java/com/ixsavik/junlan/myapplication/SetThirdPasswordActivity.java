/*
 * Links a third-party login to a phone account. It reuses the password layout under the title
 * "绑定手机" and sends a "binduser" request that combines the stored third-party session with the
 * passed phone number and the new password. sid, openId and thirdtype come from
 * SharedPreferencesUtil and fall back to "" when absent. Result "0" opens MainActivity and
 * finishes; "1" shows the server's "reason" and keeps the form open for another try.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import org.json.JSONObject;

public class SetThirdPasswordActivity extends AutoLayoutActivity implements View.OnClickListener{

    private final static String TAG = "ThirdLogin";
    private Button setPasswordButton;
    private Button topbar_back_Button;
    private TextView topbarTextView;
    private EditText setPasswordEditText;
    private EditText setRePasswordEditText;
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

        actionBar = getSupportActionBar();
        actionBar.hide();

        getWindow().getDecorView().setSystemUiVisibility(visibility);

        phoneNumber = getIntent().getStringExtra("PHONENUMBER");

        setPasswordButton = (Button) findViewById(R.id.setPasswordSure);
        topbar_back_Button = (Button) findViewById(R.id.topbar_back);
        topbarTextView = (TextView) findViewById(R.id.topbar_register);
        setPasswordEditText = (EditText) findViewById(R.id.setPassword);
        setRePasswordEditText = (EditText) findViewById(R.id.setRePassword);
        waittingDialog = Dialogs.getWaittingDialog(this);
        // The shared activity_setpassword layout gets this title so the screen reads as phone
        // binding.
        topbarTextView.setText("绑定手机");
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
        // Trimmed, so a field holding only spaces counts as empty.
        final String setPassword = setPasswordEditText.getText().toString().trim();
        final String setRePassword = setRePasswordEditText.getText().toString().trim();
        if (!"".equals(setPassword) && !"".equals(setRePassword)) {
            if (!setPassword.equals(setRePassword)) {
                Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                final String password = setPassword;
                // Phone, hash2 and password values are built from "+86" plus the number, the same
                // way as in SetPasswordActivity.
                final String nphoneNumber = "+86" + phoneNumber;
                try {
                    //sid,openid,thirdtype,phone,password,hash,hash2
                    final String thirdType = SharedPreferencesUtil.getValue(getApplicationContext(), "thirdtype", "");
                    final String sid = SharedPreferencesUtil.getValue(getApplicationContext(), "sid", "");
                    // openid carries the encrypted openId. hash below is the salted hash of the
                    // raw openId, and hash2 is the salted hash of the prefixed phone, so each
                    // identifier has its own check value.
                    final String openId = CommonUtil.aesEncode(SharedPreferencesUtil.getValue(getApplicationContext(), "openId", ""));
                    String phone = CommonUtil.aesEncode(nphoneNumber);
                    String shaPassword = CommonUtil.shaEncode(password + nphoneNumber);
                    String hash2 = CommonUtil.shaEncode("YOUR_HASH_SALT"+nphoneNumber);
                    String hash = CommonUtil.shaEncode("YOUR_HASH_SALT"+SharedPreferencesUtil.getValue(getApplicationContext(), "openId", ""));
                    //使用帐号信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m", "binduser");
                    jsonObject.put("sid", sid);
                    jsonObject.put("openid", openId);
                    jsonObject.put("hash", hash);
                    jsonObject.put("thirdtype", thirdType);
                    jsonObject.put("phone", phone);
                    jsonObject.put("hash2", hash2);
                    jsonObject.put("password", shaPassword);
                    Log.i(TAG, sid + ":::" + openId + ":::" + thirdType + ":::" + phone + ":::" + hash + ":::" + hash2);
                    Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG, response.toString());
                            try {
                                // optString yields "" for a missing result, so only "0" and "1"
                                // react.
                                if("0".equals(response.optString("result"))){
                                    Toast.makeText(getApplicationContext(), "已绑定该手机", Toast.LENGTH_SHORT).show();
                                    Intent toLogin = new Intent();
                                    // Success goes to MainActivity rather than login, and finish
                                    // drops this form from the back stack.
                                    toLogin.setClass(SetThirdPasswordActivity.this, MainActivity.class);
                                    startActivity(toLogin);
                                    finish();
                                } else if ("1".equals(response.optString("result"))){
                                    // The form stays open so the user can retry; "reason" shows as
                                    // "" if the server omits it.
                                    Toast.makeText(getApplicationContext(), "绑定出错 = "+response.optString("reason"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            // Errors are only logged and toasted; nothing is reset, so the button
                            // can be pressed again.
                            Toast.makeText(getApplicationContext(), "error ="+error, Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    // An exception while reading preferences or encoding skips the request.
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "用户密码及确认密码必须填写！", Toast.LENGTH_SHORT).show();
        }
    }

}
