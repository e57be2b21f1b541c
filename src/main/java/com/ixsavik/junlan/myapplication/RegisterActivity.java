/*
 * Drives phone-number sign-up: the user enters a number, asks for an SMS code, then submits it.
 * The code button checks the number with isMobileNO and asks the server through Network.POST with
 * "checkuser" whether the number is free. Only on result "0" does it ask SMSSDK to send a code,
 * locking the button for a 60-second countdown; on "1" the user goes to LoginActivity. The
 * register button submits the typed code to SMSSDK. The event handler registered in initSMSSDK and
 * removed in onDestroy then opens SetPasswordActivity on success, and failures become toasts
 * through handler.
 */
package com.ixsavik.junlan.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends AutoLayoutActivity implements View.OnClickListener {

    Button phoneRegisterButton;
    Button userAgreementButton;
    Button getCodeButton;
    Button topbarButton;
    ActionBar actionBar;
    EditText cellphoneEdit;
    EditText passCodeEdit;
    /**
     * Applied in onCreate: hides the navigation bar, lays content out full screen behind it, and
     * keeps it hidden in sticky immersive mode.
     */
    int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Refreshed from the phone field on every click, and read later by the server callback and the
     * SMS event handler, so those see the number as it was at the last click.
     */
    String phoneNumber = "";

    private final static String TAG = "Login";

    private static final String APPKEY = "YOUR_SMSSDK_APPKEY";
    private static final String APPSECRECT = "YOUR_SMSSDK_APPSECRET";
    /**
     * Resend countdown of 60000 ms ticking every 1000 ms; started after the code button is
     * disabled, cancelled in onDestroy.
     */
    private CountDownTimer timer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left by integer division, e.g. 59999 / 1000 = 59, giving "59秒后可重发".
            getCodeButton.setText(millisUntilFinished/1000+"秒后可重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the button disabled in isRegister so a new code can be requested.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

    public static final int GET_CODE_FAILED = 2;
    public static final int VERIFY_FAILED = 1;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper and the toasts run there, whatever thread sends the message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CODE_FAILED:
                    Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取", Toast.LENGTH_LONG).show();
                    break;
                case VERIFY_FAILED:
                    Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        initSMSSDK();//注册SMS验证

        actionBar = getSupportActionBar();
        actionBar.hide();

        phoneRegisterButton = (Button) findViewById(R.id.phoneRegister);
        userAgreementButton = (Button) findViewById(R.id.userAgreement);
        getCodeButton = (Button) findViewById(R.id.getcode);
        topbarButton = (Button) findViewById(R.id.topbar_back);
        cellphoneEdit = (EditText) findViewById(R.id.cellphone);
        passCodeEdit = (EditText) findViewById(R.id.passcode);

        phoneRegisterButton.setOnClickListener(this);
        userAgreementButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        topbarButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // Trimmed so a number typed with stray spaces can still pass isMobileNO.
        phoneNumber = cellphoneEdit.getText().toString().trim();
        switch (v.getId()){
            case R.id.userAgreement:
                it = new Intent(this, UserLicenceActivity.class);
                startActivity(it);
                break;

            //点击获取验证码按钮触发事件
            case R.id.getcode:
                if (phoneNumber.length()>0){
                    if (isMobileNO(phoneNumber)){//合法手机号触发
                        //Network操作
                        isRegister();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    //提示手机号码为空
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                }
                break;
            //点击手机注册按钮触发事件
            case R.id.phoneRegister:
                if (phoneNumber.length()>0){
                    if (isMobileNO(phoneNumber)){//合法手机号触发
                        //判断验证码是否为空
                        if (passCodeEdit.length() > 0){//验证码不为空
                            submitInfo();
                        }
                        else{//验证码为空
                            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.topbar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the number is free before any SMS is sent. The number gets a "+86"
     * prefix, e.g. "13812345678" becomes "+8613812345678". That prefixed form goes through
     * CommonUtil.aesEncode for "phone", and a fixed salt plus the same form goes through
     * CommonUtil.shaEncode for "hash". An exception while building the request is only printed,
     * and the button stays enabled.
     */
    private void isRegister(){
        final String nphoneNumber = "+86" + phoneNumber;
        try {
            String ephoneNumber = CommonUtil.aesEncode(nphoneNumber);//phoneNumber
            String hash = CommonUtil.shaEncode("YOUR_HASH_SALT"+nphoneNumber);

            //使用帐号信息
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "checkuser");
            jsonObject.put("phone", ephoneNumber);
            jsonObject.put("hash", hash);

            Network.POST(jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, response.toString());
                    try {
                        // A missing "result" makes getString throw, and any value other than "0"
                        // or "1" matches no branch; both leave the screen unchanged.
                        if("0".equals(response.getString("result"))){
                            // The country code follows length. An 11-character number like
                            // "13812345678" uses "86", and a shorter accepted one like "91234567"
                            // uses "852". submitInfo applies the same rule, so the code is checked
                            // under the code it was sent with.
                            if (phoneNumber.length() < 11) {
                                SMSSDK.getVerificationCode("852", phoneNumber);
                            } else {
                                SMSSDK.getVerificationCode("86", phoneNumber);
                            }
                            getCodeButton.setEnabled(false);
                            timer.start();
                            Toast.makeText(getApplicationContext(), "已向"+phoneNumber+"发送验证码，请注意查收！", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(response.getString("result"))){
                            Toast.makeText(getApplicationContext(), "该手机号已经注册！", Toast.LENGTH_SHORT).show();
                            Intent loginIt = new Intent();
                            loginIt.setClass(RegisterActivity.this, LoginActivity.class);
                            startActivity(loginIt);
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Network failure shows the same toast as a failed SMS request.
                    handler.sendEmptyMessage(GET_CODE_FAILED);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 提交验证码
     */
    private void submitInfo() {
        KLog.e("提交按钮点击了");
        // onClick has just refreshed phoneNumber from this same field, so both hold the same text.
        // The outcome arrives in the EVENT_SUBMIT_VERIFICATION_CODE branch of the handler from
        // initSMSSDK.
        String phone = cellphoneEdit.getText().toString().trim();
        String code = passCodeEdit.getText().toString().trim();
        if (phone.length() < 11) {
            SMSSDK.submitVerificationCode("852", phone, code);
        } else {
            SMSSDK.submitVerificationCode("86", phone, code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching getCodeButton after destruction; unregistering
        // stops SMS events reaching this activity.
        timer.cancel();
        //注销回调监听事件
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * 初始化SMS验证码
     */
    private void initSMSSDK() {
        // Registers one handler for SMSSDK results. A completed submission opens
        // SetPasswordActivity with phoneNumber under "PHONENUMBER"; any other result posts
        // VERIFY_FAILED or GET_CODE_FAILED to handler.
        SMSSDK.initSDK(this, APPKEY, APPSECRECT);
        EventHandler eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                switch (event) {
                    case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                        //回调完成
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //提交验证码成功
                            KLog.e("验证成功");
                            Intent gointent = new Intent();
                            gointent.putExtra("PHONENUMBER", phoneNumber);
                            gointent.setClass(RegisterActivity.this, SetPasswordActivity.class);
                            startActivity(gointent);
                        } else {
                            Message message = new Message();
                            message.what = VERIFY_FAILED;
                            handler.sendMessage(message);
                        }
                        break;

                    case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                        //回调完成
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //获取验证码成功
                            KLog.e("获取验证成功");
                        } else {
                            Message message = new Message();
                            message.what = GET_CODE_FAILED;
                            handler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    // 验证手机号：
    public boolean isMobileNO(String mobiles) {

        // Whole-string match on one of these forms: 11 digits starting with 1 then 3–8; 8 digits
        // starting with 5, 6 or 9; 10 digits starting with 09; or 7 digits starting with 6 then 8
        // or 6.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}$|^([5|6|9])\\d{7}$|^[0][9]\\d{8}$|^[6]([8|6])\\d{5}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
