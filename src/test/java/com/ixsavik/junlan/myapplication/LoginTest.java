/*
 * Tests LoginActivity against the test server started in setUp: password login, a session that is
 * already stored, a wrong password, and third-party login with phone binding. Accounts are made
 * with TestSupport.loggedIn. account then blanks the cached sid so the screen behaves as if logged
 * out, and logIn types the credentials and presses the button. The checks read the next started
 * activity, the cached preferences, and direct server calls.
 */
package com.ixsavik.junlan.myapplication;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixsavik.junlan.TestSupport.pref;
import static com.ixsavik.junlan.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** LoginActivity with the phone and password typed and the login button pressed. */
    private static LoginActivity logIn(String phone, String password) {
        // Views exist only after setup has run onCreate, so typing comes after building the
        // activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** A registered account, not logged in on this device. */
    private static void account(String phone, String password, boolean withCycleData) throws Exception {
        TestSupport.loggedIn(phone, password, withCycleData);
        // Blanking sid keeps the login screen from forwarding straight to home, which it does when
        // a session is stored (see storedSessionOpensHomeAtOnce...).
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "sid", "");
    }

    @Test
    public void loginKeepsTheSessionAndOpensHomeOrTheFirstQuestions() throws Exception {
        String phone = TestSupport.newPhone();
        account(phone, "pw1", true);
        LoginActivity login = logIn(phone, "pw1");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The phone is cached with the +86 prefix added.
        assertEquals("+86" + phone, pref("phone"));
        // A result of "0" from GetUserInfo shows that the server accepts the sid the login cached.
        assertEquals("0", TestSupport.call(new JSONObject().put("m", "GetUserInfo").put("sid", pref("sid")))
                .getString("result"));

        String fresh = TestSupport.newPhone();
        // An account without cycle data is sent to ProxyActivity with the PersonInfoFragment
        // questions instead of home.
        account(fresh, "pw2", false);
        Intent next = started(logIn(fresh, "pw2"));
        assertEquals(ProxyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PersonInfoFragment", next.getStringExtra(ProxyActivity.EXTRA_FRAGMENT_TAG));
    }

    @Test
    public void storedSessionOpensHomeAtOnceAndTheLinkOpensRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No account has logged in yet in this test, so the screen stays open and its link can be
        // clicked.
        login.findViewById(R.id.toRegister).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With a session now stored, a new LoginActivity finishes itself and opens home without
        // any input.
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        String phone = TestSupport.newPhone();
        account(phone, "right", true);
        LoginActivity login = logIn(phone, "wrong");
        // The reply arrives asynchronously, so the test waits for the toast that shows the
        // server's reason.
        TestSupport.waitFor(() -> "登录失败，用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login leaves the blanked sid empty.
        assertEquals("", pref("sid"));
    }

    @Test
    public void thirdPartyLoginBindsThePhoneAndOpensHome() throws Exception {
        String phone = TestSupport.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the phone field empty, the button only shows a toast and no session is created.
        login.findViewById(R.id.thirdLoginButton).performClick(); // no phone to bind typed yet
        TestSupport.waitFor(() -> "请输入要绑定的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref("sid"));
        ((EditText) login.findViewById(R.id.loginPhone)).setText(phone);
        login.findViewById(R.id.thirdLoginButton).performClick();
        Intent next = started(login);
        assertEquals(SetThirdPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Third-party login caches thirdtype, openId and a sid before any password is set.
        assertEquals("third", pref("thirdtype"));
        assertFalse(pref("openId").isEmpty() || pref("sid").isEmpty());

        SetThirdPasswordActivity bind = Robolectric.buildActivity(SetThirdPasswordActivity.class, next).setup().get();
        // Opened from this flow, the password screen shows the phone-binding title.
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.topbar_register)).getText().toString());
        ((EditText) bind.findViewById(R.id.setPassword)).setText("pw3");
        ((EditText) bind.findViewById(R.id.setRePassword)).setText("pw3");
        bind.findViewById(R.id.setPasswordSure).performClick();
        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        // After binding, the phone can log in directly on the server with the password just set.
        assertEquals("0", TestSupport.login(phone, "pw3").getString("result"));
    }
}
