/*
 * Robolectric tests that drive the measuring screen against a FakeBand, then check what ends up on
 * disk, in preferences and on the test server. setUp starts the server and logs in a new account,
 * keeping its sid for server queries. cleanUp deletes the files the measurement writes under DIR.
 * The first two tests open MainActivity, click a control that starts HeartRateActivity, run it
 * through measure, hand its result back to MainActivity, and wait for the upload reply before
 * reading server data. The third test calls the result fragment's WorkPressure and workFile
 * directly on files it writes itself.
 */
package com.ixsavik.junlan.bluetoothhandler;

import android.app.Activity;
import android.content.Intent;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.fragments.PhysiqueResultFragment;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static com.ixsavik.junlan.TestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    /**
     * The measurement writes data.dat here, and WorkPressure reads pressurevalue.dat from here;
     * the tests read and write these paths directly.
     */
    private static final String DIR = "/mnt/sdcard/YmaiData/";
    private String sid;
    /**
     * Records whether /mnt/sdcard existed before the test, so cleanUp removes it only when the
     * test created it.
     */
    private boolean hadSdcard;

    @Before
    public void setUp() throws Exception {
        hadSdcard = new File("/mnt/sdcard").exists();
        TestSupport.server();
        sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
    }

    @After
    public void cleanUp() {
        // The two files come before their directory because File.delete removes a directory only
        // when it is empty.
        for (String name : new String[]{DIR + "data.dat", DIR + "pressurevalue.dat", DIR}) {
            new File(name).delete();
        }
        if (!hadSdcard) {
            new File("/mnt/sdcard").delete();
        }
    }

    /** The upload's fields: eee (pressure) and workfile (content). */
    private static String field(PhysiqueResultFragment fragment, String name) throws Exception {
        // Reads a private field by reflection; the cast throws ClassCastException if the field is
        // not a String.
        Field f = PhysiqueResultFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(fragment);
    }

    /** Waits for the UploadPulseWave reply, which stores "physique". */
    private static void waitForUpload() {
        TestSupport.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // An empty preference means the upload reply has not been stored yet.
                return !pref("physique").isEmpty();
            }
        });
    }

    /** Runs HeartRateActivity as started by the caller against the band; returns its result code. */
    private static int measure(Intent started, FakeBand band) {
        // setup() runs create, start and resume, so the activity is already trying to connect when
        // the band is asked to accept.
        Activity heart = Robolectric.buildActivity(HeartRateActivity.class, started).setup().get();
        // The connection must be accepted before anything is streamed. Once streaming ends, the
        // activity must have finished itself, and its result code is returned.
        assertTrue(band.acceptConnection());
        band.stream(60);
        assertTrue(heart.isFinishing());
        return shadowOf(heart).getResultCode();
    }

    @Test
    public void measureTabMeasuresUploadsAndHomeShowsTheBandsRate() throws Exception {
        FakeBand band = new FakeBand(7);
        // Caching the band's address under btMac makes the measure tab start HeartRateActivity
        // instead of the wearing instructions.
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "btMac", FakeBand.ADDRESS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_bottom_bar_add).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HeartRateActivity.class.getName(), started.getComponent().getClassName());

        assertEquals(Activity.RESULT_OK, measure(started, band));
        String data = new String(Files.readAllBytes(Paths.get(DIR + "data.dat")), StandardCharsets.UTF_8);
        // data.dat starts with the band address and then "200++,", where 200 is the sample rate
        // that is also cached under samplerate.
        assertTrue(data, data.startsWith(FakeBand.ADDRESS + ",200++,"));
        assertEquals("200", pref("samplerate"));
        // The band's battery level is cached as an int preference; 0 is only the default used when
        // nothing was stored.
        assertEquals(85, SharedPreferencesUtil.getValue(RuntimeEnvironment.getApplication(), "batteryLevel", 0));

        // Delivering RESULT_OK back to MainActivity starts the upload that waitForUpload then
        // waits on.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        waitForUpload();
        PhysiqueResultFragment fragment = (PhysiqueResultFragment) main.getSupportFragmentManager()
                .findFragmentByTag("PhysiqueR");
        // The uploaded pressure is the band's average pressure, written as a decimal string.
        assertEquals(String.valueOf(band.averagePressure()), field(fragment, "pressureValue"));
        JSONObject home = TestSupport.home(sid);
        JSONObject wave = home.getJSONArray("PulseWave").getJSONObject(0);
        assertEquals("72", wave.getString("heartrate"));
        assertEquals(wave.getString("physique"), pref("physique"));
    }

    @Test
    public void measureTileUploadsAndTheCalendarShowsTheRateAtTheBandsSampleRate() throws Exception {
        FakeBand band = new FakeBand(3, 300, 56, 40);
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "btMac", FakeBand.ADDRESS);
        // SHOW_TAG opens the window on the result tab, so the physiqueR control is on screen to be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.SHOW_TAG, "PhysiqueR")).setup().get();
        main.findViewById(R.id.physiqueR).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity.RESULT_OK, measure(started, band));

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        waitForUpload();
        // The calendar is queried for today only, with the same date as from and to.
        String today = CommonUtil.getDateString(System.currentTimeMillis());
        JSONObject calendar = TestSupport.call(new JSONObject().put("m", "loadcalendar").put("sid", sid)
                .put("from", today).put("to", today));
        JSONObject pulse = calendar.getJSONArray("pulselist").getJSONObject(0);
        assertEquals("迟脉", pulse.getString("pwconditiondesc"));
        // The stored physique text must contain 56, one of the values this band was built with.
        assertTrue(pulse.getString("physique"), pulse.getString("physique").contains("56"));
    }

    @Test
    public void uploadDropsTheHeaderAndEveryFrameMarkAndAveragesThePressures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.SHOW_TAG, "PhysiqueR")).setup().get();
        PhysiqueResultFragment fragment = (PhysiqueResultFragment) main.getSupportFragmentManager()
                .findFragmentByTag("PhysiqueR");
        // No pressurevalue.dat exists yet, so WorkPressure falls back to 100.
        fragment.WorkPressure();
        assertEquals("100", field(fragment, "pressureValue"));

        new File(DIR).mkdirs();
        // The two pressures average to (120 + 131) / 2 = 125.5, and the expected "125" shows that
        // the fraction is dropped.
        Files.write(Paths.get(DIR + "pressurevalue.dat"), "120|131".getBytes(StandardCharsets.UTF_8));
        // The header is the address and then the sample rate 500. Each "++" marks a frame
        // boundary.
        Files.write(Paths.get(DIR + "data.dat"), "C8:0F:10:2A:3B:4C,500++,1,2++,3,4".getBytes(StandardCharsets.UTF_8));
        fragment.WorkPressure();
        assertEquals("125", field(fragment, "pressureValue"));
        fragment.workFile();
        // The header is dropped and each "++" becomes a comma, so "1,2++,3,4" becomes "1,2,3,4".
        // The prefix is "10" because no samplerate is cached; the 500 in the header is not used.
        assertEquals("10,1,2,3,4", field(fragment, "workfile"));
        SharedPreferencesUtil.cacheValue(main, "samplerate", "500");
        fragment.workFile();
        // With samplerate cached as "500", the prefix becomes that value followed by "10", which
        // gives "50010".
        assertEquals("50010,1,2,3,4", field(fragment, "workfile"));
    }
}
