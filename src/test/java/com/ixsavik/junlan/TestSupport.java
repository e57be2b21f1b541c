package com.ixsavik.junlan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.Constant;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on a free localhost port (the app's server setting points at
 * it), waiting for the app's requests, fresh accounts made the way the app makes them, and the
 * taps, menus and pickers the screens' tests share.
 */
public final class TestSupport {
    private static StandInServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    private TestSupport() {
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("server.url", server.url());
        return server;
    }

    /** Points the app at a closed local port, so that its requests fail as without a network. */
    public static void serverDown() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("server.url", "http://localhost:" + closed.getLocalPort() + "/");
        }
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper a while longer, so the replies to requests still under way arrive. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** One call to the server, as the app makes it. */
    public static JSONObject call(JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().url()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * Registers phone/password and logs in as LoginActivity does, keeping "sid" and "phone".
     * With cycle data the account is one that has finished the sign-up questions.
     */
    public static String loggedIn(String phone, String password, boolean withCycleData) throws Exception {
        String p = "+86" + phone;
        call(account(phone, password).put("m", "register"));
        String sid = login(phone, password).getString("sid");
        if (withCycleData) {
            call(new JSONObject().put("m", "SaveUserInfo").put("sid", sid).put("username", "小红")
                    .put("userlastmenstime", CommonUtil.getDateString(System.currentTimeMillis() - 5 * Constant.aDayGap))
                    .put("usermenscycle", "28").put("usermensday", "5"));
        }
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "sid", sid);
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "phone", p);
        return sid;
    }

    private static JSONObject account(String phone, String password) throws Exception {
        String p = "+86" + phone;
        return new JSONObject().put("phone", CommonUtil.aesEncode(p))
                .put("password", CommonUtil.shaEncode(password + p)).put("hash", CommonUtil.shaEncode("YOUR_HASH_SALT" + p));
    }

    /** The server's reply to a login with phone and password, as LoginActivity sends it. */
    public static JSONObject login(String phone, String password) throws Exception {
        return call(account(phone, password).put("m", "login"));
    }

    /** The account's "userinfo" as GetUserInfo gives it. */
    public static JSONObject userInfo(String sid) throws Exception {
        return new JSONObject(call(new JSONObject().put("m", "GetUserInfo").put("sid", sid)).getString("userinfo"));
    }

    /** The home page's data, as loadhome gives it. */
    public static JSONObject home(String sid) throws Exception {
        return call(new JSONObject().put("m", "loadhome").put("sid", sid));
    }

    public static String pref(String key) {
        return SharedPreferencesUtil.getValue(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Opens the fragment with this tag in ProxyActivity, as the app's rows do. */
    public static ProxyActivity open(String tag) {
        return open(new Intent().putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, tag));
    }

    /** ProxyActivity with the intent's extras, once it has settled. */
    public static ProxyActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ProxyActivity.class);
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void waitForStart(final Activity activity) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    public static Intent started(Activity activity) {
        waitForStart(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void waitForRows(final RecyclerView list, final int count) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the view out on a screen 1080 wide and 4000 high, so that all its rows are there. */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** A finger put down and lifted at x, y of the view. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a picker from its field and presses its "完成". */
    public static void pick(View field) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        View done = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("完成", ((TextView) done).getText().toString());
        done.performClick();
        assertFalse(dialog.isShowing());
    }

    /** The toolbar menu item with this title (the screen's toolbar, wherever it sits). */
    public static MenuItem item(Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = item(activity.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no menu item " + title);
        }
        return item;
    }

    private static MenuItem item(View view, String title) {
        for (int i = 0; view instanceof Toolbar && i < ((Toolbar) view).getMenu().size(); i++) {
            if (title.equals(((Toolbar) view).getMenu().getItem(i).getTitle().toString())) {
                return ((Toolbar) view).getMenu().getItem(i);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MenuItem item = item(((ViewGroup) view).getChildAt(i), title);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Presses the shown toolbar menu item with this title. */
    public static void press(Activity activity, String title) {
        MenuItem item = item(activity, title);
        assertTrue(title + " is hidden", item.isVisible());
        ((MenuItemImpl) item).invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
