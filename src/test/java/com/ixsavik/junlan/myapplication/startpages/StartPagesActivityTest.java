/*
 * Checks StartPagesActivity's first-run flow: a fresh start shows three pager pages and a
 * LinearLayout with three children. The pass button finishes the activity, starts LoginActivity
 * and stores first_time_enter as false in the md_shpf preferences. A second activity built in the
 * same Robolectric application then reads that flag, finishes at once and goes to LoginActivity.
 */
package com.ixsavik.junlan.myapplication.startpages;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixsavik.junlan.myapplication.LoginActivity;
import com.ixsavik.junlan.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPagesActivityTest {

    @Test
    public void passLeavesTheIntroForLoginAndALaterStartSkipsIt() {
        StartPagesActivity activity = Robolectric.buildActivity(StartPagesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.welcome_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.view_group)).getChildCount());

        activity.findViewById(R.id.pass).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this fail when the flag was never written, not only when it
        // was written as true.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("md_shpf", Context.MODE_PRIVATE)
                .getBoolean("first_time_enter", true));

        StartPagesActivity later = Robolectric.buildActivity(StartPagesActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
