/*
 * Writes a PIN preference, then runs a cold start under Robolectric: the launcher activity goes
 * from create to resume, and the intent it starts becomes a second activity, built the same way.
 * Once the main looper is drained, that screen's visible texts are printed, its decor view is
 * drawn to a PNG, and its class is checked against the PIN.
 */
package com.garsarix.diaryfingrlck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsarix.diaryfingrlck.activity.LifeInputPinActtivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the manifest's launcher activity as a phone would, follows it to the screen it
 * opens, prints that screen's visible texts and writes target/start.png. With -Dlife.pin=NNNN a PIN
 * is stored first, so the lock screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeStartTest {

    @Test
    public void launcherOpensTheDiaryOrTheLock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without -Dlife.pin the value is "0", which the final assertion treats as no PIN, so it
        // expects the diary itself.
        String pin = System.getProperty("life.pin", "0");
        // Written before any activity is built, so the launcher and the screen it opens both read
        // this PIN.
        LifeSharedPrefsUtils.setStringPreference(context, "PIN", pin);

        // Resolves the manifest's MAIN/LAUNCHER activity; if the manifest declares none, this is
        // null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // setup() runs create through resume, so a startActivity made in any of them is recorded;
        // null here means the launcher opened nothing.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs the work posted to the main thread during setup, so the texts and the picture show
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Opened: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The decor view was measured and laid out by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/start.png");

        assertEquals(pin.equals("0") ? LifeMainActivity.class : LifeInputPinActtivity.class, screen.getClass());
    }

    /**
     * Walks the tree depth first; isShown is false when the view or any ancestor is not visible,
     * so a hidden branch is skipped whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
