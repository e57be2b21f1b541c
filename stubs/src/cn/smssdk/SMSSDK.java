package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the SMS verification SDK's SMSSDK, which no package registry serves; written for
 * this project from its caller (RegisterActivity). There is no SMS gateway here: asking for a code
 * makes a random 4-digit code for the (country, phone) number and "sends" it by writing it to
 * android.util.Log with tag "SMSSDK", as "Verification code for +COUNTRY PHONE: CODE". Submitting
 * checks the code against the last one made for that number; a code is used up once it matches.
 * The registered handlers are called back in order on one background thread, as an SDK would.
 */
public final class SMSSDK {

    public static final String TAG = "SMSSDK";

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "SMSSDK-callbacks");
                    t.setDaemon(true);
                    return t;
                }
            });

    private static volatile boolean initialized;

    private SMSSDK() {
    }

    /** Must come before the other calls, which otherwise report RESULT_ERROR. */
    public static void initSDK(Context context, String appKey, String appSecret) {
        initialized = true;
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    /** Makes and logs a new code for the number, then reports EVENT_GET_VERIFICATION_CODE. */
    public static void getVerificationCode(String country, String phone) {
        Throwable invalid = check(country, phone);
        if (invalid != null) {
            fire(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, invalid);
            return;
        }
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        CODES.put(key(country, phone), code);
        Log.i(TAG, "Verification code for +" + country.trim() + " " + phone.trim() + ": " + code);
        fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    /**
     * Reports EVENT_SUBMIT_VERIFICATION_CODE: complete when
     * the code matches the one made for the number, otherwise an error with a Throwable as data.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        Throwable invalid = check(country, phone);
        if (invalid != null) {
            fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, invalid);
            return;
        }
        String key = key(country, phone);
        String expected = CODES.get(key);
        if (expected == null) {
            fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalStateException("no verification code was requested for +"
                            + country.trim() + " " + phone.trim()));
        } else if (code == null || !expected.equals(code.trim())) {
            fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("wrong verification code"));
        } else {
            CODES.remove(key, expected);
            fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        }
    }

    private static void fire(final int event, final int result, final Object data) {
        CALLBACKS.execute(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }

    private static Throwable check(String country, String phone) {
        if (!initialized) {
            return new IllegalStateException("SMSSDK.initSDK was not called");
        }
        if (isBlank(country) || isBlank(phone)) {
            return new IllegalArgumentException("country and phone must not be empty");
        }
        return null;
    }

    private static String key(String country, String phone) {
        return country.trim() + " " + phone.trim();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
