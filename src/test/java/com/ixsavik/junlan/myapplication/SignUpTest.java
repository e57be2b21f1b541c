/*
 * Tests registration. askCode asks RegisterActivity for an SMS code, smsCode reads that code back
 * from the SMSSDK log tag, and submitting it leads to SetPasswordActivity, which completes the
 * account. Registration is verified by logging in on the server. Other tests cover a short non-+86
 * number, opening and closing the user agreement, and three refused cases: an already registered
 * number, a wrong code, and passwords that differ.
 */
package com.ixsavik.junlan.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavik.junlan.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

import static com.ixsavik.junlan.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        SMSSDK.unregisterAllEventHandler(); // register screens of earlier tests were never destroyed
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The code the SMS stand-in logged for the number, once it has. */
    private static String smsCode(String phone) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals.
        String[] code = new String[1];
        TestSupport.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                // The leading space and the trailing ": " stop a match on a longer number that
                // ends with this one. The code is the last four characters of the message, and a
                // later matching line overwrites an earlier one.
                if (item.msg.contains(" " + phone + ": ")) {
                    code[0] = item.msg.substring(item.msg.length() - 4);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static RegisterActivity askCode(String phone) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cellphone, phone);
        register.findViewById(R.id.getcode).performClick();
        return register;
    }

    @Test
    public void codeAndTwoEqualPasswordsRegisterTheNumber() throws Exception {
        String phone = TestSupport.newPhone();
        RegisterActivity register = askCode(phone);
        type(register, R.id.passcode, smsCode(phone));
        register.findViewById(R.id.phoneRegister).performClick();
        Intent next = started(register);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The verified number is passed on under the PHONENUMBER extra.
        assertEquals(phone, next.getStringExtra("PHONENUMBER"));

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        type(set, R.id.setPassword, "secret1");
        type(set, R.id.setRePassword, "secret1");
        set.findViewById(R.id.setPasswordSure).performClick();
        assertEquals(LoginActivity.class.getName(), started(set).getComponent().getClassName());
        assertEquals("0", TestSupport.login(phone, "secret1").getString("result"));
    }

    @Test
    public void aShortNumberGetsAndSubmitsItsCodeUnder852Alone() {
        // Putting "5" in place of the first four characters of a fresh number gives a shorter
        // number, which should be sent under 852.
        String phone = "5" + TestSupport.newPhone().substring(4);
        RegisterActivity register = askCode(phone);
        type(register, R.id.passcode, smsCode(phone));
        register.findViewById(R.id.phoneRegister).performClick();
        assertEquals(SetPasswordActivity.class.getName(), started(register).getComponent().getClassName());
        // Pending work is let run, so that a late verification-failure toast would be seen by the
        // next assertion.
        TestSupport.settle();
        assertNotEquals("验证失败", ShadowToast.getTextOfLatestToast());
        // No SMSSDK log line pairs this number with +86, so both requesting and submitting used
        // the other country code only.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            assertFalse(item.msg, item.msg.contains("+86 " + phone));
        }
    }

    @Test
    public void userAgreementOpensFromRegisterAndCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.userAgreement).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        UserLicenceActivity licence = Robolectric.buildActivity(UserLicenceActivity.class, next).setup().get();
        assertTrue(((TextView) licence.findViewById(R.id.licenceContent)).getText().toString().contains("使用及服务协议"));
        licence.findViewById(R.id.t_topbar_sure).performClick();
        assertTrue(licence.isFinishing());
    }

    @Test
    public void registeredNumberWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
        String known = TestSupport.newPhone();
        // The number is registered first, so asking for a code sends the user to LoginActivity and
        // closes the register screen.
        TestSupport.loggedIn(known, "pw", false);
        RegisterActivity register = askCode(known);
        assertEquals(LoginActivity.class.getName(), started(register).getComponent().getClassName());
        assertTrue(register.isFinishing());

        String phone = TestSupport.newPhone();
        register = askCode(phone);
        String code = smsCode(phone);
        // The code typed always differs from the real one: 0001 if the real code is 0000,
        // otherwise 0000.
        type(register, R.id.passcode, code.equals("0000") ? "0001" : "0000");
        register.findViewById(R.id.phoneRegister).performClick();
        TestSupport.waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        // SetPasswordActivity is built directly with the extra, skipping verification, so only the
        // password check is exercised.
        Intent intent = new Intent().putExtra("PHONENUMBER", phone);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        type(set, R.id.setPassword, "secret1");
        type(set, R.id.setRePassword, "secret2");
        set.findViewById(R.id.setPasswordSure).performClick();
        // The mismatch toast is read right after the click, with no waitFor, and nothing is
        // started.
        assertEquals("两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
    }
}
