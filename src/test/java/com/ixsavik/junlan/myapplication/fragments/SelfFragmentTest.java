/*
 * Opens the self tab of MainActivity for a freshly logged-in account and drives it: the avatar
 * dialog's gallery and camera paths, every screen row, the band rows that follow the cached
 * "btMac", and logout. A picture flow runs as a chain of started intents, gallery or camera first
 * and then crop. Each intent is answered with receiveResult in the order the fragment starts them.
 * Picture files land in Constant.APP_FILE_DIR, which tearDown empties after every test.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.LoginActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.utils.Constant;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static com.ixsavik.junlan.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfFragmentTest {
    /**
     * Kept so that a test can pause and resume the activity after openSelf.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The self fragment's view, found by its tag once the tab is shown.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** SelfFragment keeps pictures under external storage, outside the build. */
    @After
    public void tearDown() {
        File[] files = new File(Constant.APP_FILE_DIR).listFiles();
        // listFiles returns null when the directory is missing, and the loop condition allows for
        // that.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // The directory is deleted last because File.delete removes only empty directories.
        new File(Constant.APP_FILE_DIR).delete();
    }

    private void openSelf() throws Exception {
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true); // 小红, period began 5 days ago
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tv_bottom_bar_self).performClick();
        // Runs the tab switch's fragment transaction before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.getSupportFragmentManager().findFragmentByTag("SelfFragment").getView();
        // The user's name reaches the title only after the server answers, so the test waits for
        // it.
        TestSupport.waitFor(() -> text(root, R.id.tv_title).length() > 0);
    }

    private Dialog photoDialog(int choice) {
        root.findViewById(R.id.iv_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing an item dismisses the dialog, as the first test checks.
        dialog.findViewById(choice).performClick();
        return dialog;
    }

    /** What the gallery, camera or crop screen writes. */
    private static void picture(File to) throws Exception {
        // The app's default header image is copied in as the picture those screens write.
        Files.copy(Paths.get("src/main/res/drawable/self_header_default.png"), to.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void meTabShowsTheUserAndAGalleryPictureBecomesTheSavedAvatar() throws Exception {
        openSelf();
        assertEquals("小红", text(root, R.id.tv_title));
        assertEquals("安全期", text(root, R.id.tv_desc));

        assertFalse(photoDialog(R.id.tv_select_photo).isShowing());
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File("target/picked.png").getAbsoluteFile();
        picture(picked);
        // The gallery's answer carries the chosen file's Uri as data, and that Uri becomes the
        // crop screen's input.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop screen is told where to write through EXTRA_OUTPUT; the test writes there
        // itself before answering.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the avatar is set, the temporary cropped file is gone.
        assertFalse(cropped.exists());

        String sid = SharedPreferencesUtil.getValue(activity, "sid", "");
        String edition = TestSupport.userInfo(sid).getString("headediton");
        // The saved avatar is named by the "headediton" value in the server's user info and lives
        // in Constant.APP_FILE_DIR.
        File saved = new File(Constant.APP_FILE_DIR + edition + ".png");
        assertTrue(saved.exists());
        // the next visit sees a new edition and fetches the picture again
        saved.delete();
        // Pausing and then resuming is enough to count as the next visit.
        controller.pause().resume();
        TestSupport.waitFor(saved::exists);
    }

    /** Chooses the camera without the permission and answers the system's question. */
    private void answerCameraQuestion(int... answer) {
        photoDialog(R.id.tv_take_picture);
        // Without the permission, choosing the camera asks for CAMERA and for nothing else.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // The platform asks through a started activity, and its result intent carries the
        // permission names and results under the platform's extras. No answer sends empty arrays,
        // which the platform uses for an interrupted request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", answer.length == 0 ? new String[0] : asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer));
    }

    /** The media store, which the platform asks for a content Uri of a camera's output file. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every call with a Bundle holding one fixed content Uri under
         * Intent.EXTRA_STREAM; the other operations do nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPictureIsTakenOnceThePermissionIsGranted() throws Exception {
        // Registered under MediaStore.AUTHORITY before the activity is built, so the camera path's
        // request for a content Uri reaches it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        openSelf();
        answerCameraQuestion(); // the question was interrupted: no answer
        assertEquals("没有拍照权限", ShadowToast.getTextOfLatestToast());
        // A refusal starts nothing: no camera intent follows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        answerCameraQuestion(PackageManager.PERMISSION_DENIED);
        assertEquals("没有拍照权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answerCameraQuestion(PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to a file that the fragment chose, so its result needs no data intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop input is a file in Constant.APP_FILE_DIR, where the camera picture was meant to
        // go.
        assertEquals(new File(Constant.APP_FILE_DIR), new File(crop.getData().getPath()).getParentFile());

        // once granted, no more asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // No permission request comes before the capture intent this time.
        photoDialog(R.id.tv_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutEndsTheSession() throws Exception {
        openSelf();
        // rows and tags are parallel arrays: the row at each index must open the fragment tag at
        // the same index.
        int[] rows = {R.id.ll_health_info_container, R.id.ll_my_constitution_container, R.id.ll_mens_container,
                R.id.ll_remind_container, R.id.ll_help_container, R.id.ll_feedback_container,
                R.id.ll_setting_container, R.id.ll_about_yumai_container, R.id.ll_yumai_wristband_container};
        String[] tags = {"HealthInfoFragment", "MyConstitutionFragment", "MensTypeFragment", "RemindFragment",
                "HelpYumaiFragment", "FeedBackYumaiFragment", "SettingFragment", "AboutYumaiFragment",
                "WristbandFragment"};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            // Each row's intent is taken before the next click, so the shadow's queue holds one
            // intent at a time.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tags[i], started.getStringExtra("fragment_tag"));
        }

        // no band: only the row to add one, which shows how to wear it
        assertEquals(View.GONE, root.findViewById(R.id.ll_yumai_wristband_container).getVisibility());
        root.findViewById(R.id.ll_add_yumai_wristband_container).performClick();
        assertEquals(WearInstructionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferencesUtil.cacheValue(activity, "btMac", "00:11:22:33:44:55");
        // Switching to the main tab and back makes the self tab read btMac again.
        activity.findViewById(R.id.tv_bottom_bar_main).performClick();
        activity.findViewById(R.id.tv_bottom_bar_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_yumai_wristband_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_add_yumai_wristband_container).getVisibility());

        // Logout forgets the account's cached values and keeps the phone's notification switches.
        SharedPreferencesUtil.cacheValue(activity, "diseasetype", "B");
        SharedPreferencesUtil.cacheValue(activity, "phyinfo", "{\"phydesc\":\"气虚质\"}");
        // isVoice is set to false so that the check after logout can tell a kept value from the
        // default true.
        SharedPreferencesUtil.cacheValue(activity, "isVoice", false);
        root.findViewById(R.id.ll_logout_container).performClick();
        for (String key : new String[]{"sid", "phone", "user_info", "diseasetype", "phyinfo", "btMac"}) {
            // A removed key returns the default "x", so each key must be gone rather than emptied.
            assertEquals(key, "x", SharedPreferencesUtil.getValue(activity, key, "x"));
        }
        assertFalse(SharedPreferencesUtil.getValue(activity, "isVoice", true));
        assertTrue(activity.isFinishing());
        // The login screen's start is read from the application's shadow rather than from the
        // finishing activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
