/*
 * Handles two login paths that both end in openHome. Phone login sends the +86-prefixed number
 * encrypted, together with a password hash salted with that number and a request hash, and on
 * result "0" it stores sid and phone. Third-party login first gets an id from ShareSDK and then
 * posts it. A bound account goes to openHome; an unbound one needs the phone number typed on this
 * screen and continues to SetThirdPasswordActivity. openHome asks for the user info and opens the
 * profile questions when no last period time is on record, otherwise the main screen.
 */
package com.ixsavik.junlan.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.PublicStaticData;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import org.json.JSONObject;

import cn.sharesdk.framework.ShareSDK;

/**
 * 登录：手机号和密码，或第三方帐号
 */
public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener {

    private final static String TAG = "Login";
    private static final String THIRD_PLATFORM = "third";
    private EditText phoneEditText;
    private EditText passwordEditText;
    /**
     * Shown while a login request runs; every response path and errorListener dismiss it.
     */
    private AlertDialog waittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录则直接进入主界面
        if (!"".equals(SharedPreferencesUtil.getValue(getApplicationContext(), "sid", ""))) {
            // A non-empty stored sid counts as logged in, so the form is never inflated and the
            // view fields stay null.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        phoneEditText = (EditText) findViewById(R.id.loginPhone);
        passwordEditText = (EditText) findViewById(R.id.loginPassword);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        Button thirdLoginButton = (Button) findViewById(R.id.thirdLoginButton);
        TextView registerTextView = (TextView) findViewById(R.id.toRegister);
        // Created once and reused for each request.
        waittingDialog = Dialogs.getWaittingDialog(this);

        loginButton.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                postLogin();
                break;
            case R.id.thirdLoginButton:
                thirdLogin();
                break;
            case R.id.toRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    private void postLogin() {
        String phoneNumber = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Both values are checked after trimming, so input made only of spaces counts as empty.
        if ("".equals(phoneNumber) || "".equals(password)) {
            Toast.makeText(getApplicationContext(), "手机号和密码必须填写！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The prefixed number is used everywhere after this point: in the encrypted phone field,
        // the password hash, the request hash and the stored phone.
        final String nphoneNumber = "+86" + phoneNumber;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "login");
            jsonObject.put("phone", CommonUtil.aesEncode(nphoneNumber));
            // The password is never sent in clear; it is hashed together with the prefixed number.
            jsonObject.put("password", CommonUtil.shaEncode(password + nphoneNumber));
            jsonObject.put("hash", CommonUtil.shaEncode("YOUR_HASH_SALT" + nphoneNumber));
            waittingDialog.show();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    // Only a result of "0" is success; any other value shows the server's reason.
                    if ("0".equals(response.optString("result"))) {
                        SharedPreferencesUtil.cacheValue(getApplicationContext(), "sid", response.optString("sid"));
                        SharedPreferencesUtil.cacheValue(getApplicationContext(), "phone", nphoneNumber);
                        // openHome reads back the sid cached just above for its GetUserInfo
                        // request.
                        openHome();
                    } else {
                        showReason(response);
                    }
                }
            }, errorListener);
        } catch (Exception e) {
            // If building the request fails, the dialog is closed and nothing is sent.
            e.printStackTrace();
            waittingDialog.dismiss();
        }
    }

    /**
     * 第三方登录：取得帐号的 openId，换取会话；未绑定手机号的帐号先去设置密码
     */
    private void thirdLogin() {
        // The SDK object is created once and kept in a shared static for later logins.
        if (PublicStaticData.myShareSDK == null) {
            PublicStaticData.myShareSDK = new ShareSDK(getApplicationContext());
        }
        PublicStaticData.myShareSDK.authorize(THIRD_PLATFORM, new ShareSDK.AuthorizeListener() {
            @Override
            public void onComplete(final String platform, final String userId) {
                // The authorization result is moved to the main thread because postThirdLogin
                // shows a dialog and reads views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postThirdLogin(platform, userId);
                    }
                });
            }
        });
    }

    private void postThirdLogin(final String platform, final String openId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "thirdlogin");
            jsonObject.put("openid", CommonUtil.aesEncode(openId));
            jsonObject.put("hash", CommonUtil.shaEncode("YOUR_HASH_SALT" + openId));
            jsonObject.put("thirdtype", platform);
            waittingDialog.show();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    if (!"0".equals(response.optString("result"))) {
                        showReason(response);
                        return;
                    }
                    // 未绑定手机号的帐号绑定登录界面填写的手机号
                    String phoneNumber = phoneEditText.getText().toString().trim();
                    // An unbound account needs a phone number from the form. Without one, the
                    // login stops here before any value is cached, and tapping again repeats the
                    // whole authorization.
                    if (!"1".equals(response.optString("bound")) && "".equals(phoneNumber)) {
                        Toast.makeText(getApplicationContext(), "请输入要绑定的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Cached for both outcomes, so SetThirdPasswordActivity starts with the
                    // session already stored.
                    SharedPreferencesUtil.cacheValue(getApplicationContext(), "openId", openId);
                    SharedPreferencesUtil.cacheValue(getApplicationContext(), "thirdtype", platform);
                    SharedPreferencesUtil.cacheValue(getApplicationContext(), "sid", response.optString("sid"));
                    if ("1".equals(response.optString("bound"))) {
                        openHome();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, SetThirdPasswordActivity.class);
                        // Passes the number typed on this screen on to the next step.
                        intent.putExtra("PHONENUMBER", phoneNumber);
                        startActivity(intent);
                        finish();
                    }
                }
            }, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            waittingDialog.dismiss();
        }
    }

    /**
     * 帐号还没有经期资料时先填写注册问题，否则进入主界面
     */
    private void openHome() {
        // Does not show the waiting dialog; it runs after a login response has already dismissed
        // it.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "GetUserInfo");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getApplicationContext(), "sid", ""));
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONObject userInfo = null;
                    try {
                        // A missing userinfo becomes "{}", which has no userlastmenstime, so the
                        // profile questions open. Only a parse failure leaves userInfo null, and
                        // that falls through to the main screen.
                        userInfo = new JSONObject(response.optString("userinfo", "{}"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent;
                    if (userInfo != null && TextUtils.isEmpty(userInfo.optString("userlastmenstime"))) {
                        intent = new Intent(LoginActivity.this, ProxyActivity.class);
                        intent.putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, "PersonInfoFragment");
                    } else {
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    // Login is closed in both cases, so Back does not return to it.
                    finish();
                }
            }, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ErrorStringUtils turns the server's reason value into display text.
     */
    private void showReason(JSONObject response) {
        Toast.makeText(getApplicationContext(),
                ErrorStringUtils.formatString(getApplicationContext(), response.optString("reason")),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by all three requests. When openHome's request fails, its dismiss call is harmless
     * because that dialog is already closed.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "login failed", error);
            waittingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "error =" + error, Toast.LENGTH_SHORT).show();
        }
    };
}
