package com.ixsavik.junlan;

import android.os.Looper;

import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on a free localhost port (the app's server setting points at
 * it), waiting for the app's requests, and fresh accounts made the way the app makes them.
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
        JSONObject account = new JSONObject().put("phone", CommonUtil.aesEncode(p))
                .put("password", CommonUtil.shaEncode(password + p)).put("hash", CommonUtil.shaEncode("YOUR_HASH_SALT" + p));
        call(new JSONObject(account.toString()).put("m", "register"));
        String sid = call(new JSONObject(account.toString()).put("m", "login")).getString("sid");
        if (withCycleData) {
            call(new JSONObject().put("m", "SaveUserInfo").put("sid", sid).put("username", "小红")
                    .put("userlastmenstime", CommonUtil.getDateString(System.currentTimeMillis() - 5 * 86400000L))
                    .put("usermenscycle", "28").put("usermensday", "5"));
        }
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "sid", sid);
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "phone", p);
        return sid;
    }
}
