/*
 * Drives UserRegisterInfoActivity under Robolectric after TestSupport.server(). The first test
 * takes a logged-in session id and walks the four pager pages in order: name and height, the
 * expandable question list, three pickers, then a hand button. After the pages it checks the
 * stored results through SharedPreferences, TestSupport.home and TestSupport.userInfo, and checks
 * the intent that the hand button starts. The second test caches a refused sid and checks that the
 * question page stays empty once the reply has been logged. The helpers drive the main looper; row
 * idles it before and after each tap so that rows exist and their effects have run.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static com.ixsavik.junlan.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterInfoActivityTest {

    @Test
    public void pagesSaveTheAnswersAndLeadToWearInstruction() throws Exception {
        TestSupport.server();
        String sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", false);
        // setup() takes the activity through create, start and resume, so the pager's fragments
        // already have views when page() reads them.
        final UserRegisterInfoActivity activity = Robolectric.buildActivity(UserRegisterInfoActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.welcome_viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        // 上一步 on the first page stays there, and one 下一步 then moves on
        View info = page(pager, 0);
        info.findViewById(R.id.topbar_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        ((EditText) info.findViewById(R.id.et_name)).setText("小红");
        pick(info.findViewById(R.id.tv_height));
        info.findViewById(R.id.topbar_next).performClick();
        // The move to page 1 is polled rather than asserted, since it may come after performClick
        // returns; the question page's next button is asserted straight after its click.
        waitForPage(pager, 1);

        final ExpandableListView questions = page(pager, 1).findViewById(R.id.pqexlistView);
        // The list's groups arrive later than the page change, so rows are tapped only once all
        // five groups are in the adapter; row() looks rows up by visible index.
        TestSupport.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return questions.getExpandableListAdapter().getGroupCount() == 5;
            }
        });
        row(questions, 0); // the first question opens
        assertTrue(questions.isGroupExpanded(0));
        // getChildAt counts visible rows, so once group 0 is open, indexes 1 and 4 fall below its
        // header; the check that follows needs row 4 to be a CheckBox and the tap to have checked
        // it.
        row(questions, 1);
        row(questions, 4);
        assertTrue(((CheckBox) questions.getChildAt(4)).isChecked());
        page(pager, 1).findViewById(R.id.topbar_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        // physiqueScore is written after the click returns, so this waits for a non-empty value
        // before the server record is read.
        TestSupport.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !SharedPreferencesUtil.getValue(activity, "physiqueScore", "").isEmpty();
            }
        });
        JSONObject home = TestSupport.home(sid);
        assertTrue(home.getJSONObject("PhyInfo").getString("phydesc").startsWith("阳虚质"));

        View mens = page(pager, 2);
        pick(mens.findViewById(R.id.tv_time));
        pick(mens.findViewById(R.id.tv_cycle));
        pick(mens.findViewById(R.id.tv_days));
        mens.findViewById(R.id.topbar_next).performClick();
        waitForPage(pager, 3);
        JSONObject user = TestSupport.userInfo(sid);
        // The name comes from page 0; the other three values are whatever pick() chose on the
        // height, cycle and days fields; tv_time's choice is not checked here.
        assertEquals("小红|100|15|1", user.getString("username") + "|" + user.getString("userheight") + "|"
                + user.getString("usermenscycle") + "|" + user.getString("usermensday"));

        page(pager, 3).findViewById(R.id.rightHand).performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity hands it back.
        Intent wear = shadowOf(activity).getNextStartedActivity();
        assertEquals(WearInstructionActivity.class.getName(), wear.getComponent().getClassName());
        assertEquals("righthand", wear.getStringExtra("hand"));
    }

    @Test
    public void questionsRefusedForAnExpiredSessionLeaveThePageEmpty() throws Exception {
        TestSupport.server();
        // The sid is cached before the activity is built, so the activity's first question request
        // already carries it.
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "sid", "expired");
        UserRegisterInfoActivity activity = Robolectric.buildActivity(UserRegisterInfoActivity.class).setup().get();
        TestSupport.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A "physique"-tagged log message containing "result" marks the reply as handled;
                // only then does an empty adapter prove something rather than nothing having
                // arrived yet.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("physique")) {
                    if (item.msg.contains("result")) {
                        return true;
                    }
                }
                return false;
            }
        });
        ViewPager pager = activity.findViewById(R.id.welcome_viewpager);
        ExpandableListView questions = page(pager, 1).findViewById(R.id.pqexlistView);
        assertEquals(0, questions.getExpandableListAdapter().getGroupCount());
    }

    private static void waitForPage(final ViewPager pager, final int position) {
        TestSupport.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return pager.getCurrentItem() == position;
            }
        });
    }

    /** Taps the list's row at that position. */
    private static void row(ExpandableListView list, int position) {
        // Runs pending main-looper work so the list has laid out its rows; without it getChildAt
        // can return null.
        shadowOf(getMainLooper()).idle();
        View row = list.getChildAt(position);
        // Taps the centre of the row, with x half the row's width and y from the row's top, both
        // in the list's coordinates.
        TestSupport.tap(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // Advancing the paused clock one second lets delayed work from the tap, such as an
        // expansion, finish before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View page(ViewPager pager, int position) {
        // This relies on getItem returning the fragment the pager already shows; a fresh fragment
        // would have no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }
}
