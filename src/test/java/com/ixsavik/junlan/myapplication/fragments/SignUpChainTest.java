/*
 * Robolectric tests walk the sign-up screens that ProxyActivity hosts by fragment tag: person
 * info, basic inquiry with its question pages, cycle info, menstrual type and hand selection,
 * ending at WearInstructionActivity. Each screen is opened with TestSupport.open. The intent it
 * starts is popped with next, which also checks the fragment tag, and that intent then opens the
 * following screen. Results for screens started for a result go back through answer. What each
 * step saved is read from the server with the session id kept in sid.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.HandsSelectView;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ixsavik.junlan.TestSupport.item;
import static com.ixsavik.junlan.TestSupport.layout;
import static com.ixsavik.junlan.TestSupport.open;
import static com.ixsavik.junlan.TestSupport.pick;
import static com.ixsavik.junlan.TestSupport.press;
import static com.ixsavik.junlan.TestSupport.text;
import static com.ixsavik.junlan.TestSupport.waitForRows;
import static com.ixsavik.junlan.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpChainTest {
    /**
     * Session id returned by TestSupport.loggedIn in setUp; TestSupport.home and
     * TestSupport.userInfo use it to read what the screens saved for this user.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        // Sets up the server before the login, then logs in a fresh phone number. Every test
        // therefore begins with a new user whose sign-up fields are still unset.
        TestSupport.server();
        ShadowSettings.setCanDrawOverlays(true);
        sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", false);
    }

    @Test
    public void chainSavesEachStepAndArrivesAtWearInstruction() throws Exception {
        // Tapping tv_name shows the et_name editor; the name only reaches tv_name through the
        // editor actions below.
        Activity person = open("PersonInfoFragment");
        person.findViewById(R.id.tv_name).performClick();
        EditText name = person.findViewById(R.id.et_name);
        name.setText("小红");
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT); // a keyboard action without a key event
        // IME_ACTION_NEXT leaves the editor open; only IME_ACTION_DONE commits "小红" into tv_name.
        assertEquals(View.VISIBLE, name.getVisibility());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("小红", text(person, R.id.tv_name));
        // Each pick takes the picker's choice. The birthday shows as 1990/01/01 here but is stored
        // as 1990-01-01, as the userInfo check below expects.
        pick(person.findViewById(R.id.tv_birthday));
        pick(person.findViewById(R.id.tv_height));
        pick(person.findViewById(R.id.tv_weight));
        assertEquals("1990/01/01", text(person, R.id.tv_birthday));
        press(person, "下一步");

        // Pressing "下一步" on the person screen starts BasicInquiryFragment; next asserts that tag
        // before the screen is opened.
        Activity inquiry = open(next(person, "BasicInquiryFragment"));
        RecyclerView rows = inquiry.findViewById(R.id.rv_list);
        // The inquiry rows arrive asynchronously, so the test waits for all five before touching
        // row 1.
        waitForRows(rows, 5);
        // While no row is answered, the "跳过" menu item is shown; it hides once an answer comes
        // back.
        assertTrue(item(inquiry, "跳过").isVisible());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 asks its question through a QuestionFragment started for a result; ask is kept so
        // the result can be paired with this request.
        Intent ask = next(inquiry, "QuestionFragment");
        Activity question = open(ask);
        assertEquals("精神情况如何", text(question, R.id.title));
        RecyclerView answers = question.findViewById(R.id.rv_question);
        assertEquals(6, answers.getAdapter().getItemCount());
        answers.findViewHolderForAdapterPosition(1).itemView.performClick();
        press(question, "确定");
        assertTrue(question.isFinishing());
        // The result extra is the chosen answer id followed by "|"; picking answer position 1 of
        // the six gives "202|".
        assertEquals("202|", shadowOf(question).getResultIntent().getStringExtra("result"));
        // Feeding that result back to the inquiry is what checks row 1 and hides "跳过".
        answer(inquiry, ask, shadowOf(question).getResultIntent());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_checked).getVisibility());
        assertFalse(item(inquiry, "跳过").isVisible());
        press(inquiry, "下一步");
        // The server-side check only makes sense after the submission has started the next screen,
        // hence the wait.
        waitForStart(inquiry);
        JSONObject home = TestSupport.home(sid);
        assertTrue(home.getJSONObject("PhyInfo").getString("phydesc").startsWith("气郁质"));

        Activity cycle = open(next(inquiry, "CycleInfoFragment"));
        pick(cycle.findViewById(R.id.tv_time));
        // Computed after the date pick because the picked last-period date is the first day of the
        // current month, stored as yyyy-MM-01.
        String firstOfThisMonth = new SimpleDateFormat("yyyy-MM-01").format(new Date());
        pick(cycle.findViewById(R.id.tv_cycle));
        pick(cycle.findViewById(R.id.tv_days));
        cycle.findViewById(R.id.tv_type).performClick();
        Intent typeIntent = next(cycle, "MensTypeFragment");
        // The extra keeps its spelling as "isFisrtTime" and is true on this first pass through the
        // sign-up.
        assertTrue(typeIntent.getBooleanExtra("isFisrtTime", false));
        Activity type = open(typeIntent);
        RecyclerView types = type.findViewById(R.id.rv_type);
        waitForRows(types, 3);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        press(type, "确定");
        // Choosing type row 1 shows "痛经" on the cycle screen and is stored as userdiseasetype "B".
        answer(cycle, typeIntent, shadowOf(type).getResultIntent());
        assertEquals("痛经", text(cycle, R.id.tv_type));
        press(cycle, "下一步");
        waitForStart(cycle);
        JSONObject info = TestSupport.userInfo(sid);
        // Seven saved fields are joined with "|" so one assertion covers them all. The picks gave
        // height 100, weight 30, a cycle of 15 and 1 day.
        assertEquals("小红|1990-01-01|100|30|B|15|1", info.getString("username") + "|" + info.getString("userbirthday")
                + "|" + info.getString("userheight") + "|" + info.getString("userweight") + "|"
                + info.getString("userdiseasetype") + "|" + info.getString("usermenscycle") + "|" + info.getString("usermensday"));
        assertEquals(firstOfThisMonth, info.getString("userlastmenstime"));

        Activity hands = open(next(cycle, "SelectHandsFragment"));
        HandsSelectView hsv = hands.findViewById(R.id.hsv);
        // A tap 10 pixels inside the bottom-right corner of the hands view picks the right hand.
        // It shows a toast and stores "r" under "hand".
        TestSupport.tap(hsv, hsv.getWidth() - 10, hsv.getHeight() - 10);
        assertEquals("右手", ShadowToast.getTextOfLatestToast());
        assertEquals("r", SharedPreferencesUtil.getValue(hands, "hand", ""));
        press(hands, "下一步");
        // Pressing "下一步" starts WearInstructionActivity directly rather than another ProxyActivity
        // page, carrying the hand as "righthand".
        Intent wear = shadowOf(hands).getNextStartedActivity();
        assertEquals(WearInstructionActivity.class.getName(), wear.getComponent().getClassName());
        assertEquals("righthand", wear.getStringExtra("hand"));
        WearInstructionActivity shown = Robolectric.buildActivity(WearInstructionActivity.class, wear).setup().get();
        assertFalse(shown.getSupportActionBar().isShowing());
    }

    @Test
    public void cycleInfoNeedsDateCycleAndDaysAndTheQuestionnaireCanBeSkipped() throws Exception {
        // Opened without the person step, so the name has to come in as an extra; "跳过" must pass
        // it on to CycleInfoFragment.
        Activity inquiry = open(new Intent().putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, "BasicInquiryFragment")
                .putExtra("name", "小红"));
        RecyclerView rows = inquiry.findViewById(R.id.rv_list);
        waitForRows(rows, 5);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent ask = next(inquiry, "QuestionFragment");
        // A "101|" result checks row 0, which is enough to hide "跳过".
        answer(inquiry, ask, new Intent().putExtra("result", "101|"));
        assertFalse(item(inquiry, "跳过").isVisible());
        // an answer sheet sent back with nothing checked unmarks the row again
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ask = next(inquiry, "QuestionFragment");
        answer(inquiry, ask, new Intent().putExtra("result", ""));
        // With no row checked again, "下一步" is hidden, so "跳过" is the only way forward.
        assertFalse(item(inquiry, "下一步").isVisible());
        press(inquiry, "跳过");
        Intent skipped = next(inquiry, "CycleInfoFragment");
        assertEquals("小红", skipped.getStringExtra("name"));

        Activity cycle = open(skipped);
        // "跳过" on the cycle screen still validates. Each press reports the first empty field in
        // the order date, cycle, days.
        press(cycle, "跳过");
        assertEquals("上次月经时间不能为空", ShadowToast.getTextOfLatestToast());
        pick(cycle.findViewById(R.id.tv_time));
        press(cycle, "下一步");
        assertEquals("月经周期不能为空", ShadowToast.getTextOfLatestToast());
        pick(cycle.findViewById(R.id.tv_cycle));
        press(cycle, "下一步");
        assertEquals("月经经期不能为空", ShadowToast.getTextOfLatestToast());
        // After three failed validations no activity was started, so next returns null; a null tag
        // skips the tag check.
        assertNull(next(cycle, null));
        JSONObject info = TestSupport.userInfo(sid);
        // Nothing was submitted, so the server still holds an empty last-period date.
        assertEquals("", info.getString("userlastmenstime"));
    }

    @Test
    public void inquiryRowsLoadedAgainStartUnanswered() {
        ProxyActivity inquiry = open("BasicInquiryFragment");
        // Row 1 is answered before the view is torn down so the reload can be checked for leftover
        // state.
        answer(inquiry, ask(inquiry, 1), new Intent().putExtra("result", "202|"));
        // the view made again, as on a return from the back stack, loads the questions again
        FragmentManager fragments = inquiry.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // Each commitNow runs synchronously; detaching then reattaching destroys and rebuilds the
        // fragment's view and its RecyclerView.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        final RecyclerView again = inquiry.findViewById(R.id.rv_list);
        // Waits until the rebuilt row 1 shows its check mark INVISIBLE: the earlier answer is not
        // carried into reloaded rows. The count check shows the reload did not duplicate rows.
        TestSupport.waitFor(() -> layout(again).getChildAt(1).findViewById(R.id.iv_checked).getVisibility() == View.INVISIBLE);
        assertEquals(5, again.getAdapter().getItemCount());
    }

    @Test
    public void answerBoxesStayWithTheirAnswersWhileTheListScrolls() {
        Activity question = open(ask(open("BasicInquiryFragment"), 2));
        // layout lays the list out once so a single answer row's height can be measured.
        RecyclerView answers = layout((RecyclerView) question.findViewById(R.id.rv_question));
        int row = answers.getChildAt(0).getHeight();
        // Resized to exactly two rows tall so that scrolling has to recycle the answer views.
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * row, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 2 * row);
        answers.getChildAt(0).performClick();
        // Five scrolls of one row each; after every scroll, every visible box must be checked only
        // if it holds adapter position 0. A recycled view keeping a stale check fails here.
        for (int step = 0; step < 5; step++) {
            answers.scrollBy(0, row);
            for (int i = 0; i < answers.getChildCount(); i++) {
                View box = answers.getChildAt(i);
                assertEquals(answers.getChildAdapterPosition(box) == 0, ((CompoundButton) box).isChecked());
            }
        }
    }

    @Test
    public void guidesCoverTheQuestionScreensUntilTapped() {
        // Tags and tip drawables are parallel arrays: the guide on tags[i] must be created from
        // tips[i].
        String[] tags = {"BasicInquiryFragment", "CycleInfoFragment", "MensTypeFragment"};
        int[] tips = {R.drawable.physic_tip, R.drawable.mensinfo_tip, R.drawable.mens_disease_tip};
        for (int i = 0; i < tags.length; i++) {
            Activity activity = open(tags[i]);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The guide is expected to be the last child added to the window's decor view; tapping
            // it must remove it from its parent.
            ImageView guide = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
            assertEquals(tips[i], shadowOf(guide.getDrawable()).getCreatedFromResId());
            guide.performClick();
            assertNull(guide.getParent());
        }
    }

    /** Taps the inquiry's row once its questions are there, and gives the question page it asks for. */
    private static Intent ask(Activity inquiry, int row) {
        RecyclerView rows = inquiry.findViewById(R.id.rv_list);
        // Waiting for all five rows first keeps the row click from landing before the questions
        // load.
        waitForRows(rows, 5);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(inquiry, "QuestionFragment");
    }

    private static Intent next(Activity activity, String tag) {
        // getNextStartedActivity pops the oldest started intent not yet read, or null when none is
        // left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (tag != null) {
            assertEquals(tag, intent.getStringExtra(ProxyActivity.EXTRA_FRAGMENT_TAG));
        }
        return intent;
    }

    private static void answer(Activity activity, Intent request, Intent result) {
        // Delivers RESULT_OK with the given data to the activity's result callback. Idling the
        // main looper then runs the work it posts, such as redrawing rows.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
    }
}
