/*
 * Tests UpdateFragment's version check against an HTTPS UpdateServer that serves a temporary
 * folder, where app/appver.txt holds "versionCode;url". The app reports version 1.0. Publishing
 * version 1 gives an up-to-date dialog. A file led by a byte-order mark is ignored. A newer APK
 * signed with another key is downloaded but not kept. One signed with the key the package manager
 * reports for the app ends in an install prompt and a VIEW intent. ShadowMappedFile lets the
 * framework's APK signature check read the file on the JVM.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.apksig.ApkSigner;
import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.widgets.ProgressDialog;
import com.ixsavik.junlan.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import standin.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check against the stand-in download host at https://api.vendor.example (port 443,
 * named in src/test/resources/hosts). The APKs are the app's own package, signed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateFragmentTest.ShadowMappedFile.class)
public class UpdateFragmentTest {
    /**
     * Started fresh for each test on port 443, serving root; setUp points HttpsURLConnection at
     * its client SSL context.
     */
    private UpdateServer server;
    /**
     * Per-test temporary folder under target holding the key store and the served root.
     */
    private File dir;
    /**
     * Served document root; its app folder holds appver.txt and the signed APKs.
     */
    private File root;

    /**
     * The APK signature check maps the file with a constructor of java.nio.DirectByteBuffer that
     * only Android has; this reads the same bytes instead, so the framework's own check runs.
     */
    @Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
    public static class ShadowMappedFile {
        /**
         * The shadowed MemoryMappedFileDataSource; its mFd and mFilePosition fields give the file
         * and the start of the mapped region.
         */
        @RealObject
        private Object real;

        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester,
                                            long offset, int size) throws Exception {
            // A heap buffer of exactly size bytes. Positional reads may return fewer bytes than
            // asked, so the loop reads until the buffer is full. A -1 before then means the file
            // is shorter than the region. Example: mFilePosition 100, offset 20, size 4096 reads
            // file bytes 120 to 4215.
            ByteBuffer buffer = ByteBuffer.allocate(size);
            FileChannel channel = new FileInputStream((FileDescriptor) ReflectionHelpers.getField(real, "mFd")).getChannel();
            long start = (Long) ReflectionHelpers.getField(real, "mFilePosition") + offset;
            while (buffer.hasRemaining()) {
                if (channel.read(buffer, start + buffer.position()) < 0) {
                    throw new EOFException();
                }
            }
            // flip sets the limit to the bytes read and the position to 0 so consume sees the
            // whole block.
            buffer.flip();
            // DataDigester is not in the public SDK, so consume is called reflectively with the
            // parameter type stated.
            ReflectionHelpers.callInstanceMethod(digester, "consume", ReflectionHelpers.ClassParameter.from(ByteBuffer.class, buffer));
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Relative to the working directory, so the tests must run from the project folder where
        // target exists.
        dir = Files.createTempDirectory(Paths.get("target"), "update").toFile();
        root = new File(dir, "host");
        // The app folder must exist before publish and sign write into it.
        new File(root, "app").mkdirs();
        server = UpdateServer.start(443, root);
        // Sets the JVM-wide default factory, so the app's HTTPS connections accept the server's
        // certificate during the test.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedOnlyWhenSignedLikeTheApp() throws Exception {
        // Both key pairs go into one PKCS12 file; "release" stands for the app's own signer and
        // "other" for a mismatch.
        KeyStore keys = keys(new File(dir, "keys.p12"), "release", "other");
        X509Certificate release = (X509Certificate) keys.getCertificate("release");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The app's package info now reports the release certificate, so only APKs signed with
        // that key match it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature(release.getEncoded())};
        ProxyActivity activity = TestSupport.open("UpdateFragment");
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());

        // Version 1 is not newer than the installed app, so same.apk is never fetched and the
        // reply is the "已经是最新版本了" dialog.
        publish("1;https://api.vendor.example/app/same.apk");
        Dialog dialog = after(() -> activity.findViewById(R.id.btn_update).performClick());
        assertEquals("已经是最新版本了", message(dialog));

        // turned, the screen holds one page; closed before the reply, it drops it
        ActivityController<ProxyActivity> closed = Robolectric.buildActivity(ProxyActivity.class,
                new Intent(activity, ProxyActivity.class).putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, "UpdateFragment")).setup();
        closed.recreate();
        // After recreate the fragment manager holds a single UpdateFragment, not one restored plus
        // one newly added.
        assertEquals(1, closed.get().getSupportFragmentManager().getFragments().size());
        closed.get().findViewById(R.id.btn_update).performClick();
        // Destroyed before its reply arrives; the assertSame below shows that the dropped reply
        // added no dialog.
        closed.pause().stop().destroy();
        // a version file that does not begin with a number is ignored
        publish("\uFEFF2;https://api.vendor.example/app/other.apk");
        activity.findViewById(R.id.btn_update).performClick();
        // The log line tagged "dddd" ending in the URL shows the reply was read. The latest dialog
        // is still the earlier one, so no offer was made.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("dddd").stream().anyMatch(l -> l.msg.endsWith("/other.apk")));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        publish("2;https://api.vendor.example/app/other.apk");
        // Version 2 is newer, but this APK is signed with "other", which does not match the app's
        // certificate.
        sign(keys, "other", "other.apk");
        Dialog offer = after(() -> activity.findViewById(R.id.btn_update).performClick());
        assertEquals("检查到有新版本，是否更新？", message(offer));
        // The download runs to 100% on the ProgressDialog, but the mismatched APK is not kept in
        // APP_FILE_DIR.
        Dialog progress = download(offer);
        assertTrue(progress instanceof ProgressDialog);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(new File(Constant.APP_FILE_DIR + "other.apk").exists());

        publish("2;https://api.vendor.example/app/update.apk");
        sign(keys, "release", "update.apk");
        Dialog offer2 = after(() -> activity.findViewById(R.id.btn_update).performClick());
        // With a matching signature, the dialog after the progress is the install prompt.
        Dialog install = download(offer2);
        assertEquals("新版本已下载，是否现在安装?", message(install));
        positive(install);
        // Idling runs the positive button's handler, which starts the install intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The install intent points at the downloaded file in APP_FILE_DIR with the
        // package-archive MIME type.
        assertEquals("file://" + Constant.APP_FILE_DIR + "update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    private void publish(String versionFile) throws Exception {
        Files.write(new File(root, "app/appver.txt").toPath(), versionFile.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the action and waits for the next dialog it brings up. */
    private static Dialog after(Runnable action) {
        // Dialogs are compared by reference, so any newly shown dialog ends the wait, even one
        // with the same text.
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Accepts the offer and waits for the download to end; returns the last dialog shown. */
    private static Dialog download(Dialog offer) {
        // Index of the first dialog shown after accepting. Example: with two dialogs shown so far,
        // the progress dialog lands at index 2, and the wait ends when index 2 is no longer
        // showing.
        final int shown = ShadowDialog.getShownDialogs().size();
        positive(offer);
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown
                && !ShadowDialog.getShownDialogs().get(shown).isShowing());
        // Either the finished progress dialog itself or whatever was shown after it, such as the
        // install prompt.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the body text through android.R.id.message in the dialog's layout.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static KeyStore keys(File file, String... aliases) throws Exception {
        for (String alias : aliases) {
            // Runs the JDK's own keytool once per alias, adding each key to the same store file
            // with a fixed store password.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", alias,
                    "-keyalg", "RSA", "-dname", "CN=" + alias).redirectErrorStream(true).start();
            // Reading all output before waitFor keeps keytool from blocking on a full pipe; exit
            // code 0 is required.
            keytool.getInputStream().readAllBytes();
            assertEquals(0, keytool.waitFor());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keys.load(in, "secret".toCharArray());
        }
        return keys;
    }

    /** The app's own package (target/resources.ap_) signed with the key, published as name. */
    private void sign(KeyStore keys, String alias, String name) throws Exception {
        // Builds the signer from the alias's private key and its single certificate.
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder(alias,
                (PrivateKey) keys.getKey(alias, "secret".toCharArray()),
                Collections.singletonList((X509Certificate) keys.getCertificate(alias))).build();
        // Signs the app's built resources package with APK signature scheme v2 only, because v1
        // and v3 are turned off, and writes it into the served app folder.
        new ApkSigner.Builder(Collections.singletonList(signer)).setInputApk(new File("target/resources.ap_"))
                .setOutputApk(new File(root, "app/" + name)).setV1SigningEnabled(false).setV3SigningEnabled(false)
                .build().sign();
    }
}
