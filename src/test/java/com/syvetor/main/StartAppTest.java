/*
 * One test builds the activity named by the launch intent through Robolectric and runs it. It then
 * checks that this is MainActivity with two framework fragments and a ReviewSurfaceView as the
 * first child of fl_container. Native graphics mode makes the drawing produce real pixels.
 */
package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetor.wallpager.ReviewSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: Robolectric has made the Application from the manifest; this opens the activity
 * that the launcher would, prints the texts on screen and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void startsTheLauncherActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which the next assertion catches.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // views are laid out before they are drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        printTexts(root);
        // createBitmap throws on a zero width or height, so this step depends on the layout done
        // by setup.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory, and mkdirs creates target when it is
        // missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertEquals(MainActivity.class, activity.getClass());
        // Counts the fragments of the framework FragmentManager, not those of a support library
        // one.
        assertEquals(2, activity.getFragmentManager().getFragments().size());
        ViewGroup container = activity.findViewById(com.syvetor.step.R.id.fl_container);
        assertTrue(container.getChildAt(0) instanceof ReviewSurfaceView);
        controller.destroy();
    }

    private static void printTexts(View view) {
        // A TextView is not a ViewGroup, so its text is printed and the walk stops there; other
        // leaf views print nothing.
        if (view instanceof TextView) {
            System.out.println("text: \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
