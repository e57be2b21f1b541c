/*
 * Drives the add tab of a logged-in MainActivity and checks where its two tiles lead. The pulse
 * tile depends on the cached "btMac" preference. With no address it shows a toast, records
 * "isphysi" and opens WearInstructionActivity. With an address it starts HeartRateActivity for a
 * result that MainActivity handles. The questions tile opens ProxyActivity with the
 * MensQuesFragment tag. Started intents are taken from the activity shadow's queue in order, so
 * each one is read before the next click.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhysiqueResultFragmentTest {

    @Test
    public void measureTilesOpenThePulseMeasurementOrHowToWearTheBandAndTheQuestions() throws Exception {
        TestSupport.server();
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_bottom_bar_add).performClick();
        // Runs the posted fragment transaction, so the tab's fragment exists and has a view before
        // it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getNextStartedActivity(); // the tab itself sends a user without a band to the wearing guide
        View root = activity.getSupportFragmentManager().findFragmentByTag("PhysiqueR").getView();

        root.findViewById(R.id.physiqueR).performClick();
        assertEquals("请先绑定蓝牙设备", ShadowToast.getTextOfLatestToast());
        // The preference uses the same string as key and value, so the default "" shows whether
        // the tile wrote it.
        assertEquals("isphysi", SharedPreferencesUtil.getValue(activity, "isphysi", ""));
        assertEquals(WearInstructionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.mensR).performClick();
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("MensQuesFragment", questions.getStringExtra("fragment_tag"));

        // Caching a band address is enough to switch the same tile from the wearing guide to a
        // measurement.
        SharedPreferencesUtil.cacheValue(activity, "btMac", "00:11:22:33:44:55");
        root.findViewById(R.id.physiqueR).performClick();
        ShadowActivity.IntentForResult measure = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HeartRateActivity.class.getName(), measure.intent.getComponent().getClassName());
        // MainActivity uploads the measurement when this request comes back
        assertEquals(HeartRateActivity.REQUEST_MEASURE, measure.requestCode & 0xffff);
        // a measurement that left no data file has nothing to upload
        shadowOf(activity).receiveResult(measure.intent, Activity.RESULT_OK, null);
        // The add tab is still the one shown after the empty result comes back.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PhysiqueR").isVisible());
    }
}
