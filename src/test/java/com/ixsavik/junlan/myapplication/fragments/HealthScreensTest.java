/*
 * Drives the health screens that ProxyActivity hosts (health info, constitution, period type and
 * period questionnaire) against the TestSupport server. Each test checks what the screen shows and
 * what its save leaves on the server and in shared preferences. setUp starts the server and logs a
 * new phone in, and it keeps the sid that call and userInfo then use. open mirrors the Me tab:
 * meTab first caches user_info and diseasetype from GetUserInfo, and then ProxyActivity is
 * launched with the fragment_tag and isFisrtTime extras. Failures come from caching an expired
 * sid, which draws the "非法访问" toast, or from TestSupport.serverDown.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.object.MensInfo;
import com.ixsavik.junlan.object.UserInfoObject;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.view.flowlayout.TagFlowLayout;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixsavik.junlan.TestSupport.item;
import static com.ixsavik.junlan.TestSupport.layout;
import static com.ixsavik.junlan.TestSupport.pref;
import static com.ixsavik.junlan.TestSupport.press;
import static com.ixsavik.junlan.TestSupport.text;
import static com.ixsavik.junlan.TestSupport.userInfo;
import static com.ixsavik.junlan.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health data screens the Me tab's rows (and the measure tab's tile) open through ProxyActivity. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {
    /**
     * Session id of the account that setUp logs in; every server call and userInfo read in these
     * tests uses it.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
    }

    /**
     * Adds the method name m and the session id to q in place, sends it and returns the parsed
     * reply.
     */
    private JSONObject call(String m, JSONObject q) throws Exception {
        return TestSupport.call(q.put("m", m).put("sid", sid));
    }

    /**
     * Writes one key into the app's shared preferences through SharedPreferencesUtil, the same
     * helper the app uses for its cached values.
     */
    private static void cache(String key, String value) {
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Caches what the Me tab caches from GetUserInfo. */
    private void meTab() throws Exception {
        // Parses the GetUserInfo reply into UserInfoObject, then caches its toString form under
        // user_info and its disease type on its own, so a screen opened afterwards finds the
        // profile cached.
        UserInfoObject info = new Gson().fromJson(userInfo(sid).toString(), UserInfoObject.class);
        cache("user_info", info.toString());
        cache("diseasetype", info.getUserdiseasetype());
    }

    /** Opens the tag as the Me tab's row does. */
    private Activity open(String tag, boolean firstTime) throws Exception {
        // The cache is filled before launch so that the screen can read the cached profile while
        // it starts.
        meTab();
        return TestSupport.open(new Intent().putExtra("fragment_tag", tag).putExtra("isFisrtTime", firstTime));
    }

    @Test
    public void healthInfoShowsTheSavedInfoAndSavesTheChanges() throws Exception {
        // MENSINFO is static and outlives a single test, so each health-info test resets it to an
        // empty MensInfo before the screen updates it.
        BaseFragment.MENSINFO = new MensInfo(); // as the home tab leaves it
        String last = userInfo(sid).getString("userlastmenstime");
        // The weight is stored on the server first, so the later check of 49.3KG shows the screen
        // opening with the stored weight.
        call("SaveUserInfo", new JSONObject().put("userweight", "49.3"));
        Activity activity = open("HealthInfoFragment", false);
        assertEquals("小红", text(activity, R.id.tv_name));
        assertEquals(last.replace('-', '/'), text(activity, R.id.tv_menstruation_date));
        assertEquals("28", text(activity, R.id.tv_cycle));
        assertEquals("5", text(activity, R.id.tv_days));

        // The first click on the cycle label shows its picker container and the second hides it
        // again; the value set while it was open, 30, is later saved as usermenscycle.
        activity.findViewById(R.id.tv_cycle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_np_cycle_container).getVisibility());
        ((NumberPicker) activity.findViewById(R.id.np_cycle_int)).setValue(30);
        activity.findViewById(R.id.tv_cycle).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_np_cycle_container).getVisibility());
        // Opening the height and weight pickers without changing them keeps height 160 and weight
        // 49.3, as the saved info shows afterwards.
        activity.findViewById(R.id.tv_height).performClick();
        activity.findViewById(R.id.tv_weight).performClick();
        assertEquals("49.3KG", text(activity, R.id.tv_weight));
        ((SwitchButton) activity.findViewById(R.id.sb_ios)).setChecked(true);
        press(activity, "保存");
        // The screen finishes only after a successful save, so waiting for isFinishing also waits
        // for the server reply.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject info = userInfo(sid);
        assertEquals("30", info.getString("usermenscycle"));
        assertEquals("160", info.getString("userheight"));
        assertEquals("49.3", info.getString("userweight"));
        assertEquals("1", info.getString("ispregnant"));
        // The last period date stays the same on the server and in MENSINFO, while MENSINFO takes
        // the new cycle of 30.
        assertEquals(last, info.getString("userlastmenstime"));
        assertEquals(30, BaseFragment.MENSINFO.getUsermenscycle());
        assertEquals(last, BaseFragment.MENSINFO.getUserlastmenstime());
    }

    @Test
    public void myConstitutionAnswersAgainAndShowsTheNewDiagnosis() throws Exception {
        // These answers give the 阳虚质 diagnosis. The PhyInfo from the home reply is cached as
        // phyinfo, so the screen opens showing that diagnosis.
        call("SavePhsyiqueAnswers", new JSONObject().put("answers", "101|104|403|503"));
        cache("phyinfo", TestSupport.home(sid).getJSONObject("PhyInfo").toString());
        Activity activity = open("MyConstitutionFragment", false);
        assertEquals("阳虚质", text(activity, R.id.tv_phy_type));
        RecyclerView groups = activity.findViewById(R.id.rv_list);
        // The five answer groups arrive after the screen starts, so the test waits for the rows
        // before it clicks any of them.
        waitForRows(groups, 5);
        // Ticking the first answer of group 1 marks that row with iv_checked.
        answer(activity, groups, 1, 0);
        assertEquals(View.VISIBLE, groups.getChildAt(1).findViewById(R.id.iv_checked).getVisibility());

        // Finishing sends the answers and the diagnosis becomes 气虚质; because phyinfo was cached,
        // the new PhyInfo replaces it in the cache and its tooltip appears as tv_desc.
        press(activity, "完成");
        TestSupport.waitFor(() -> text(activity, R.id.tv_phy_type).equals("气虚质"));
        JSONObject phyinfo = new JSONObject(pref("phyinfo"));
        assertEquals("气虚质", phyinfo.getString("phydesc"));
        assertEquals(phyinfo.getString("tooltip"), text(activity, R.id.tv_desc));
    }

    @Test
    public void mensTypeSavesTheChosenType() throws Exception {
        // With type A saved, the switch opens on and the answer container is shown.
        call("SaveUserInfo", new JSONObject().put("userdiseasetype", "A"));
        Activity activity = open("MensTypeFragment", false);
        assertTrue(((SwitchButton) activity.findViewById(R.id.sb_isgood)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_answer_container).getVisibility());
        RecyclerView types = activity.findViewById(R.id.rv_type);
        // Three types load. The saved A is shown first under tv_title, and clicking row 1 switches
        // the title to the second type, which the confirm saves as B.
        waitForRows(types, 3);
        layout(types);
        assertEquals("月经不调", text(activity, R.id.tv_title));
        types.getChildAt(1).performClick();
        assertEquals("痛经", text(activity, R.id.tv_title));
        press(activity, "确定");
        TestSupport.waitFor(activity::isFinishing);

        // Only the disease type changes: the name stays "小红" and diseasetype in the preferences
        // becomes B as well.
        assertEquals("B", userInfo(sid).getString("userdiseasetype"));
        assertEquals("小红", userInfo(sid).getString("username"));
        assertEquals("B", pref("diseasetype"));
    }

    @Test
    public void mensQuestionnaireSendsTheChosenAnswersAndShowsHome() throws Exception {
        call("SaveUserInfo", new JSONObject().put("userdiseasetype", "B"));
        meTab();
        // MainActivity opens on the PhysiqueR tab through SHOW_TAG. Clicking mensR starts
        // ProxyActivity with MensQuesFragment, and the test picks that intent from the started
        // activities and opens it.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.SHOW_TAG, "PhysiqueR")).setup().get();
        main.findViewById(R.id.mensR).performClick();
        Activity activity = TestSupport.open(started(main, "MensQuesFragment"));
        ListView list = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Type B gives five questions; choosing answer 0 of rows 0 and 4 produces the answer
        // string B301|B711.
        assertEquals(5, list.getAdapter().getCount());
        layout(list);
        tag(list, 0, 0).performClick();
        tag(list, 4, 0).performClick();
        assertTrue(tag(list, 4, 0).isSelected());
        // topbar_next saves the answers; the reply is cached as mensScore, and its precisetime
        // matches the newest MensScores entry that home returns.
        activity.findViewById(R.id.topbar_next).performClick();
        TestSupport.waitFor(activity::isFinishing);

        JSONObject diagnosis = new JSONObject(pref("mensScore"));
        assertEquals("B301|B711", diagnosis.getString("answeridstring"));
        assertEquals(diagnosis.getString("precisetime"), TestSupport.home(sid)
                .getJSONArray("MensScores").getJSONObject(0).getString("precisetime"));
        // Once the save is done, the main activity shows IndexFragment.
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("IndexFragment").isVisible());
    }

    @Test
    public void mensQuestionnaireAsksThePeriodQuestionsWhileHomeShowsThePeriod() throws Exception {
        // A last period that began yesterday makes the home title start with 预测经期, and the
        // questionnaire opened then lists seven questions instead of five.
        call("SaveUserInfo", new JSONObject().put("userlastmenstime", CommonUtil.getDateString(System.currentTimeMillis() - 86400000L)));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> text(main, R.id.tv_title).startsWith("预测经期"));
        Activity activity = open("MensQuesFragment", false);
        ListView list = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());
        main.finish();
    }

    @Test
    public void healthInfoRefusesAnEmptyNameAndStaysOpenWhenTheSaveFails() throws Exception {
        BaseFragment.MENSINFO = new MensInfo();
        Activity activity = open("HealthInfoFragment", false);
        // Opening the weight picker closes the height picker that was open.
        activity.findViewById(R.id.tv_height).performClick();
        activity.findViewById(R.id.tv_weight).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_np_height_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_np_weight_container).getVisibility());
        activity.findViewById(R.id.tv_name).performClick();
        EditText name = activity.findViewById(R.id.et_name);
        assertEquals("小红", name.getText().toString());
        // An empty name is refused with a toast, and the screen stays on.
        name.setText("");
        press(activity, "保存");
        assertEquals("请输入你的名字", ShadowToast.getTextOfLatestToast());

        name.setText("小兰");
        // With an expired sid the save fails with the 非法访问 toast; the screen stays open, and
        // neither the name on the server nor the cycle in MENSINFO changes.
        cache("sid", "expired");
        press(activity, "保存");
        TestSupport.waitFor(() -> "非法访问".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("小红", userInfo(sid).getString("username"));
        assertEquals(0, BaseFragment.MENSINFO.getUsermenscycle());
    }

    @Test
    public void myConstitutionSkipsEmptyGroupsAndCachesOnlyOverACachedDiagnosis() throws Exception {
        // With no diagnosis saved, the type shows 无.
        Activity activity = open("MyConstitutionFragment", false);
        assertEquals("无", text(activity, R.id.tv_phy_type));
        RecyclerView groups = activity.findViewById(R.id.rv_list);
        waitForRows(groups, 5);
        // Confirming group 0 with nothing ticked leaves its row unchecked and keeps the 完成 item
        // hidden.
        answer(activity, groups, 0);
        assertEquals(View.INVISIBLE, groups.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
        assertFalse(item(activity, "完成").isVisible());

        // One ticked answer in group 3 is enough to show 完成. The result 平和质 is displayed, but
        // phyinfo stays empty because no diagnosis was cached before.
        answer(activity, groups, 3, 0);
        press(activity, "完成");
        TestSupport.waitFor(() -> text(activity, R.id.tv_phy_type).equals("平和质"));
        assertEquals("", pref("phyinfo"));
    }

    @Test
    public void mensTypeAnswerShowsOnlyWithTheSwitchOnAndAFailedSaveStaysOpen() throws Exception {
        // With no saved type, the switch starts off and both the answers and 确定 are hidden;
        // switching it on shows the answers.
        Activity activity = open("MensTypeFragment", false);
        SwitchButton isGood = activity.findViewById(R.id.sb_isgood);
        assertFalse(isGood.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_answer_container).getVisibility());
        assertFalse(item(activity, "确定").isVisible());
        isGood.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_answer_container).getVisibility());
        RecyclerView types = activity.findViewById(R.id.rv_type);
        waitForRows(types, 3);
        layout(types);

        // With an expired sid the save fails; the screen stays open and no diseasetype is cached.
        cache("sid", "expired");
        press(activity, "确定");
        TestSupport.waitFor(() -> "非法访问".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", pref("diseasetype"));
    }

    @Test
    public void mensQuestionnaireSendsZForNoAnswerAndTheSameAnswersAfterAFailedSave() throws Exception {
        // Each pass opens the questionnaire and makes the first save fail with the server down,
        // then saves again with the server up. With nothing chosen the answers sent are Z; with
        // answer 0 of the first question they are A301. The failed attempt changes neither.
        String[] sent = {"Z", "A301"};
        for (String answers : sent) {
            Activity activity = open("MensQuesFragment", false);
            ListView list = activity.findViewById(R.id.list_view);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            assertEquals(5, list.getAdapter().getCount());
            layout(list);
            assertEquals("您近来的精神体力如何？", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
            if (!answers.equals("Z")) {
                tag(list, 0, 0).performClick();
            }
            TestSupport.serverDown();
            activity.findViewById(R.id.topbar_next).performClick();
            // Waits until the latest dialog is closed after the failure, and then checks that the
            // screen is still open.
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());
            TestSupport.server();
            activity.findViewById(R.id.topbar_next).performClick();
            TestSupport.waitFor(activity::isFinishing);
            assertEquals(answers, new JSONObject(pref("mensScore")).getString("answeridstring"));
        }
    }

    @Test
    public void healthInfoPickersOpenAtTheSavedValues() throws Exception {
        BaseFragment.MENSINFO = new MensInfo();
        // The saved temperature, birthday and period date set where each picker opens. Setting the
        // day picker to its maximum then gives 30 for June and for April, which shows that each
        // date picker opened on the saved month.
        call("SaveUserInfo", new JSONObject().put("temp", "37.2").put("userbirthday", "1990-06-05")
                .put("userlastmenstime", "2024-04-10"));
        Activity activity = open("HealthInfoFragment", false);
        activity.findViewById(R.id.tv_temperature).performClick();
        assertEquals("37.2", text(activity, R.id.tv_temperature));
        // the last day each date picker offers is the last day of the month it shows
        int[][] dates = {{R.id.tv_birthday, R.id.np_birthday_d}, {R.id.tv_menstruation_date, R.id.np_menstruation_d}};
        for (int[] date : dates) {
            activity.findViewById(date[0]).performClick();
            NumberPicker day = activity.findViewById(date[1]);
            day.setValue(day.getMaxValue());
            activity.findViewById(date[0]).performClick();
        }
        assertEquals("37.2|1990-06-30|2024-04-30", saved(activity, "temp", "userbirthday", "userlastmenstime"));
    }

    @Test
    public void healthInfoSavesWithoutACachedProfile() throws Exception {
        // meTab is skipped here, so no profile is cached. The typed name is still saved, and
        // opening the period, cycle and days pickers without changing them saves 28 and 7.
        BaseFragment.MENSINFO = new MensInfo();
        Activity activity = TestSupport.open("HealthInfoFragment");
        activity.findViewById(R.id.tv_name).performClick();
        ((EditText) activity.findViewById(R.id.et_name)).setText("小兰");
        activity.findViewById(R.id.tv_menstruation_date).performClick();
        activity.findViewById(R.id.tv_cycle).performClick();
        activity.findViewById(R.id.tv_days).performClick();
        assertEquals("小兰|28|7", saved(activity, "username", "usermenscycle", "usermensday"));
    }

    /** Saves the health info and gives these values of the account's info, joined by "|". */
    private String saved(Activity activity, String... keys) throws Exception {
        press(activity, "保存");
        TestSupport.waitFor(activity::isFinishing);
        JSONObject info = userInfo(sid);
        // Joins the values in the order of the keys; for example, temp and userbirthday with
        // values 37.2 and 1990-06-30 give 37.2|1990-06-30. At least one key is needed because
        // keys[0] is read unconditionally.
        StringBuilder values = new StringBuilder(info.getString(keys[0]));
        for (int i = 1; i < keys.length; i++) {
            values.append('|').append(info.getString(keys[i]));
        }
        return values.toString();
    }

    @Test
    public void myConstitutionRowsLoadedAgainStartUnanswered() throws Exception {
        // Row 1 is answered first, so the rebuilt view can be compared against a checked row.
        ProxyActivity activity = (ProxyActivity) open("MyConstitutionFragment", false);
        RecyclerView groups = activity.findViewById(R.id.rv_list);
        waitForRows(groups, 5);
        answer(activity, groups, 1, 0);
        assertEquals(View.VISIBLE, groups.getChildAt(1).findViewById(R.id.iv_checked).getVisibility());
        // the view made again, as on a return from the back stack, loads the questions again
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and reattaching the fragment with commitNow tears down its view and builds it
        // again before the next line runs.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView again = activity.findViewById(R.id.rv_list);
        // The rebuilt list loads the questions again, so row 1 loses its check while all five
        // groups come back.
        TestSupport.waitFor(() -> layout(again).getChildAt(1).findViewById(R.id.iv_checked).getVisibility() == View.INVISIBLE);
        assertEquals(5, again.getAdapter().getItemCount());
    }

    @Test
    public void mensTypeShowsTheSavedTypeAndSavesItUntouched() throws Exception {
        // Type C is saved, so it shows with its description, and confirming without a change saves
        // C again.
        call("SaveUserInfo", new JSONObject().put("userdiseasetype", "C"));
        Activity activity = open("MensTypeFragment", false);
        waitForRows((RecyclerView) activity.findViewById(R.id.rv_type), 3);
        assertEquals("经前期综合征", text(activity, R.id.tv_title));
        assertTrue(text(activity, R.id.tv_description).startsWith("经前出现"));
        press(activity, "确定");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("C", userInfo(sid).getString("userdiseasetype"));
    }

    @Test
    public void mensTypeConfirmDoesNothingWhileTheTypesAreNotThere() throws Exception {
        call("SaveUserInfo", new JSONObject().put("userdiseasetype", "B"));
        // For both values of isFisrtTime, the types never load while the server is down, so 确定
        // does nothing: the screen stays open and the saved type stays B.
        for (boolean firstTime : new boolean[]{true, false}) {
            meTab();
            TestSupport.serverDown();
            Activity activity = TestSupport.open(new Intent().putExtra("fragment_tag", "MensTypeFragment")
                    .putExtra("isFisrtTime", firstTime));
            press(activity, "确定");
            assertFalse(activity.isFinishing());
            TestSupport.server();
        }
        assertEquals("B", userInfo(sid).getString("userdiseasetype"));
    }

    @Test
    public void mensQuestionnaireLeftBeforeItsRepliesArrive() {
        // The page is destroyed while a request is still outstanding: on the first pass while the
        // questions load, on the second while the answers are sent. settle then lets the reply
        // arrive with no live screen, and the test passes if nothing throws.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class)
                .putExtra("fragment_tag", "MensQuesFragment");
        // left while the questions load, then left while the answers are saved
        for (int step = 0; step < 2; step++) {
            ActivityController<ProxyActivity> page = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
            if (step == 1) {
                ListView list = page.get().findViewById(R.id.list_view);
                TestSupport.waitFor(() -> list.getAdapter() != null);
                page.get().findViewById(R.id.topbar_next).performClick();
            }
            page.pause().stop().destroy();
            TestSupport.settle(); // the reply arrives
        }
    }

    private static Intent started(Activity activity, String tag) {
        // Drains the activity's started intents in order and returns the first one whose
        // fragment_tag matches. Non-matching intents before it are consumed, and if none matches
        // an AssertionError is thrown.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (tag.equals(i.getStringExtra("fragment_tag"))) {
                return i;
            }
        }
        throw new AssertionError("not started: " + tag);
    }

    /** Answers one group of the constitution questionnaire through QuestionFragment. */
    private static void answer(Activity activity, RecyclerView groups, int group, int... ticks) {
        // Clicks the group row, opens the QuestionFragment page from the started intent, ticks the
        // answers at the given positions and confirms with 确定, then hands the page's result intent
        // back to the calling activity as RESULT_OK and lays the groups out again.
        layout(groups);
        groups.getChildAt(group).performClick();
        Intent question = started(activity, "QuestionFragment");
        Activity page = TestSupport.open(question);
        RecyclerView answers = page.findViewById(R.id.rv_question);
        layout(answers);
        for (int tick : ticks) {
            answers.getChildAt(tick).findViewById(R.id.acb_item).performClick();
        }
        press(page, "确定");
        shadowOf(activity).receiveResult(question, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        layout(groups);
    }

    private static View tag(ListView list, int row, int answer) {
        // Returns the view of one answer inside a row's TagFlowLayout, picked by row position and
        // then by answer position.
        return ((TagFlowLayout) list.getChildAt(row).findViewById(R.id.id_flowlayout)).getChildAt(answer);
    }
}
