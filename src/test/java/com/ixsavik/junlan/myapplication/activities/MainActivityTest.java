/*
 * Checks MainActivity's bottom bar: after each click, exactly one tab's fragment is shown, and
 * only that tab's label and icon use the selected style. TAGS and TABS are parallel by index.
 * ICONS holds two entries per tab: the selected icon at 2j and the default icon at 2j+1. The final
 * part checks that the static setShowFragmentTag and the SHOW_TAG extra also pick the shown tab.
 */
package com.ixsavik.junlan.myapplication.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] TAGS = {"IndexFragment", "CalendarFragment", "PhysiqueR", "DiscoveryFragment",
            "SelfFragment"};
    private static final int[] TABS = {R.id.tv_bottom_bar_main, R.id.tv_bottom_bar_calendar, R.id.tv_bottom_bar_add,
            R.id.tv_bottom_bar_discovery, R.id.tv_bottom_bar_self};
    private static final int[] ICONS = {R.drawable.ic_bottom_bar_home_selected, R.drawable.ic_bottom_bar_home_default,
            R.drawable.ic_bottom_bar_calendar_selected, R.drawable.ic_bottom_bar_calendar_default,
            R.drawable.ic_bottom_bar_measure_selected, R.drawable.ic_bottom_bar_measure_default,
            R.drawable.ic_bottom_bar_discover_selected, R.drawable.ic_bottom_bar_discover_default,
            R.drawable.ic_bottom_bar_myaccount_selected, R.drawable.ic_bottom_bar_myaccount_default};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // A logged-in account is set up so MainActivity can load its tabs.
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
    }

    /** Only tab i is shown, and only its label is purple with its selected icon. */
    private static void assertOnly(MainActivity activity, int i) {
        // Idling the main looper commits pending fragment transactions before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        int purple = activity.getResources().getColor(R.color.purple);
        int normal = activity.getResources().getColor(R.color.normal_textcolor);
        for (int j = 0; j < TAGS.length; j++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAGS[j]);
            // A fragment that has not been added yet counts as not shown.
            assertEquals(TAGS[j], i == j, fragment != null && !fragment.isHidden());
            TextView tab = activity.findViewById(TABS[j]);
            assertEquals(TAGS[j], i == j ? purple : normal, tab.getCurrentTextColor());
            // Index 1 of the compound drawables is the top one. For example, with j = 2 the
            // expected icon is ICONS[4] when that tab is selected and ICONS[5] otherwise.
            assertEquals(TAGS[j], ICONS[2 * j + (i == j ? 0 : 1)],
                    shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }

    @Test
    public void bottomBarShowsAndHighlightsOneTabAtATime() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOnly(activity, 0);
        // This order visits every tab and ends back on home. Clicking tab 2, measure, with no band
        // bound also starts an activity, which is checked below.
        for (int i : new int[]{1, 3, 4, 2, 0}) {
            activity.findViewById(TABS[i]).performClick();
            assertOnly(activity, i);
        }
        // With no band bound, the measure tab also opens the wearing instructions.
        assertEquals(WearInstructionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The static setter switches the tab of the activity that is already running; assertOnly
        // idles the looper before checking.
        MainActivity.setShowFragmentTag("CalendarFragment");
        assertOnly(activity, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.SHOW_TAG, "SelfFragment");
        // For a newly built activity, the SHOW_TAG extra chooses the first tab shown.
        assertOnly(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), 4);
    }
}
