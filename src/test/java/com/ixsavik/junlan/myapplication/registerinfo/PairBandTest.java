/*
 * One Robolectric test pairs a band from the measure tab. With no band bound, the tab shows a
 * toast and starts WearInstructionActivity. Its buttons open ShowWearInfoActivity and
 * ScanResultsActivity. A FakeBand advertises into the scan list, and picking it stores its address
 * under "btMac" and starts MainActivity. Back on the instruction screen, the scan button then
 * reports the bond and returns to MainActivity.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.bluetoothhandler.FakeBand;
import com.ixsavik.junlan.bluetoothhandler.ScanResultsActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixsavik.junlan.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PairBandTest {

    @Test
    public void measureTabWithoutBandPairsTheScannedBandAndThenSaysItIsBound() throws Exception {
        TestSupport.server();
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        // Created before any activity so its advertisement can later be picked up by the scan
        // screen.
        FakeBand band = new FakeBand(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_bottom_bar_add).performClick();
        // No "btMac" is stored yet for this user, so the measure tab refuses and sends the user to
        // the wear instruction.
        assertEquals("请先绑定蓝牙设备", ShadowToast.getTextOfLatestToast());
        Intent wear = shadowOf(main).getNextStartedActivity();
        assertEquals(WearInstructionActivity.class.getName(), wear.getComponent().getClassName());

        WearInstructionActivity instruction = Robolectric.buildActivity(WearInstructionActivity.class, wear).setup().get();
        // toolbar_passGo is hidden on this screen when it is opened from the measure tab.
        assertEquals(View.INVISIBLE, instruction.findViewById(R.id.toolbar_passGo).getVisibility());
        instruction.findViewById(R.id.instructionButton).performClick();
        assertEquals(ShowWearInfoActivity.class.getName(), started(instruction).getComponent().getClassName());
        // Built directly rather than from the started intent, since the test only needs the back
        // button to finish it.
        ShowWearInfoActivity info = Robolectric.buildActivity(ShowWearInfoActivity.class).setup().get();
        info.findViewById(R.id.toolbar_back).performClick();
        assertTrue(info.isFinishing());
        instruction.findViewById(R.id.startScanButton).performClick();
        Intent scan = shadowOf(instruction).getNextStartedActivity();
        assertEquals(ScanResultsActivity.class.getName(), scan.getComponent().getClassName());

        // Coarse location is granted before the scan screen is created, so its scan starts during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResultsActivity results = Robolectric.buildActivity(ScanResultsActivity.class, scan).setup().get();
        // Advertising after setup puts a single row, the name and address on two lines, into the
        // results list.
        band.advertise();
        ListView list = results.findViewById(R.id.lv_scan_results);
        assertEquals(FakeBand.NAME + "\n" + FakeBand.ADDRESS, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Picking the row stores the band's address under "btMac", the same key the measure tab
        // checked.
        assertEquals(FakeBand.ADDRESS, SharedPreferencesUtil.getValue(results, "btMac", ""));
        assertEquals(MainActivity.class.getName(), started(results).getComponent().getClassName());
        assertTrue(results.isFinishing());

        // Pressed again now that "btMac" is set, the button shows the bound text and sends the
        // user to MainActivity instead of scanning.
        instruction.findViewById(R.id.startScanButton).performClick();
        assertEquals("状态栏：已经绑定成功", ((Button) instruction.findViewById(R.id.startScanButton)).getText().toString());
        assertEquals(MainActivity.class.getName(), started(instruction).getComponent().getClassName());
        assertTrue(instruction.isFinishing());
    }
}
