/*
 * Runs as a single test that prints to the console and writes a screenshot instead of asserting
 * anything. Besides the steps the class comment lists, it honours -Dstart.wait for the first
 * pause, -Dstart.preview to open a preview and -Dstart.click to click labels in order. Each step
 * is followed by a fixed-time settle rather than a wait for a condition. The screen shown at the
 * end is whichever activity follow last returned.
 */
package com.lorbedor.tv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server, runs the launcher in Robolectric, types
 * -Dstart.user / -Dstart.password on the on-screen keyboard and presses ENTRAR if given, opens
 * -Dstart.section if given, then prints the screen's texts and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.get();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        Activity activity = Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        // The first pause defaults to 3000 ms unless -Dstart.wait gives another value.
        settle(Long.getLong("start.wait", 3000));
        String user = System.getProperty("start.user", "");
        // With no user given, the login is skipped and the launcher's screen stays in front.
        if (!user.isEmpty()) {
            for (char c : user.toCharArray()) LoginActivity.instance.onKeyPressed(String.valueOf(c));
            LoginActivity.instance.onKeyPressed("next");
            for (char c : System.getProperty("start.password", "").toCharArray()) LoginActivity.instance.onKeyPressed(String.valueOf(c));
            LoginActivity.instance.handleCardOption();
            settle(6000);
            // follow returns the same activity when nothing new was started, so a failed login
            // still prints the login screen.
            activity = TestServer.follow(activity);
            settle(3000);
        }
        String section = System.getProperty("start.section", "");
        if (!section.isEmpty()) {
            // This uses the static MainActivity.instance, so it needs a main screen already open,
            // as a login gives.
            MainActivity.instance.navigateTo(section, true);
            settle(6000);
            activity = TestServer.follow(activity);
            settle(3000);
        }
        String preview = System.getProperty("start.preview", ""); // -Dstart.preview=501:m1 opens a preview as its card does
        if (!preview.isEmpty()) {
            // "501:m1" splits into "501" and "m1". A value with no colon throws
            // ArrayIndexOutOfBoundsException.
            MainActivity.instance.openPreview(preview.split(":")[0], preview.split(":")[1]);
            settle(6000);
        }
        for (String label : System.getProperty("start.click", "").split(",")) { // -Dstart.click=q,u,e clicks the keys showing these texts
            // An empty property splits into one empty label, which is skipped here.
            if (label.isEmpty()) continue;
            TestServer.click(activity.getWindow().getDecorView(), label);
            settle(1500);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // 960x540dp at xhdpi, which is twice the base density, is 1920x1080 pixels, so the exact
        // measure matches the window and the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        settle(2000); // images the first drawing asked for (the guide's channel logos) arrive; draw again
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }

    /**
     * Unlike TestServer.idleUntil, this waits on the wall clock and closes no finished screens.
     * Each round idles the looper 50 ms and sleeps 50 ms, so 3000 ms is at most 60 rounds.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
