package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the share/login SDK, which no package registry serves and whose sign-in service
 * can't be had here; written for this project from its caller (LoginActivity). Signing in to a
 * platform answers, off the main thread, with that platform's user id for this device: made once
 * at random and kept, so the same device signs in as the same user again.
 */
public class ShareSDK {

    public interface AuthorizeListener {
        void onComplete(String platform, String userId);
    }

    private final SharedPreferences store;

    public ShareSDK(Context context) {
        store = context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
    }

    public void authorize(final String platform, final AuthorizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = store.getString(platform, null);
                if (userId == null) {
                    userId = UUID.randomUUID().toString().replace("-", "");
                    store.edit().putString(platform, userId).commit();
                }
                listener.onComplete(platform, userId);
            }
        }).start();
    }
}
