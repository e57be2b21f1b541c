/*
 * Runs the launcher activity under Robolectric against a local server and captures the first
 * screen both as text and as an image. The server's address goes into the server.url system
 * property before the activity is built. The decor view is then laid out at 1080x1920 and drawn
 * into a matching bitmap.
 */
package com.ixsavik.junlan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.startpages.StartPagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start, as the app's host does it: the stand-in server first, then the launcher activity.
 * Prints the visible texts of the first screen and writes it to target/start-screen.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the server.port system property and defaults to 8090.
        StandInServer server = StandInServer.start(Integer.getInteger("server.port", 8090));
        System.setProperty("server.url", server.url());
        // setup takes the activity through create, start and resume and makes it visible, so the
        // first screen's views exist.
        StartPagesActivity activity = Robolectric.buildActivity(StartPagesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The view is measured and laid out at an exact size so that draw has bounds that match
        // the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not shown, is fully transparent or lies entirely off-screen is skipped
        // along with its whole subtree, so only text a user could see is printed.
        if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
