/*
 * Checks that tapping the discovery entry of MainActivity's bottom bar shows DiscoveryFragment,
 * and that its WebView loads the article list URL with DOM storage turned on. The server is
 * started and a fresh phone is logged in before the activity is built, so MainActivity opens as a
 * logged-in user.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Looper;
import android.webkit.WebView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void discoveryTabLoadsTheArticleListInItsWebView() throws Exception {
        TestSupport.server();
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_bottom_bar_discovery).performClick();
        // Runs the work queued on the main looper so that the fragment transaction started by the
        // click completes and the fragment has a view before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        DiscoveryFragment fragment = (DiscoveryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DiscoveryFragment");
        WebView webView = fragment.getView().findViewById(R.id.webView);
        assertEquals("http://www.articles-site.example/index.php?m=content&c=index&a=lists&catid=8",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }
}
