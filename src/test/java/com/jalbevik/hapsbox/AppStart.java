/*
 * Robolectric entry point that boots the app as a launcher would and records what ends up on
 * screen. It calls TestUtil.startServer, creates MainActivity, then follows each activity started
 * in turn, idling after each, until one starts nothing more. The last activity's view tree is
 * printed as text and rendered into a PNG under target.
 */
package com.jalbevik.hapsbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: starts the backend stand-in (stubs/server), launches the
 * launcher activity (and the screen it opens), prints the texts on screen and writes target/screen.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestUtil.startServer();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idle();
        Intent next;
        // Each started intent builds the next activity, so the screen printed and saved is the
        // last one reached.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = TestUtil.controller(next).get();
            TestUtil.idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view draws its whole tree onto the bitmap; NATIVE graphics mode makes this
        // real drawing rather than an empty image.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    static void printTexts(View view) {
        // Invisible and gone subtrees are skipped entirely, so texts inside them are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
