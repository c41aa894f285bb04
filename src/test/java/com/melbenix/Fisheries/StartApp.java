/*
 * Finds the launcher activity from the package manager's launch intent, so whichever activity the
 * manifest marks as launcher is the one started. It also prints the visible view tree with a
 * depth-first walk and renders the decor view at a fixed 480×800 size. The server is stopped in
 * finally, even when the launch or the drawing throws.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.DepartmentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host here. It starts the local department server that the
 * proxy setting points the app at, launches the manifest's launcher activity, prints what the first
 * screen shows and saves a screenshot of it to target/start-screen.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the port from the https.proxyPort system property; parseInt throws if the property
        // is missing.
        DepartmentServer server = DepartmentServer.start(Integer.parseInt(System.getProperty("https.proxyPort")));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + launcher.getSimpleName() + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView());
            View screen = activity.getWindow().getDecorView();
            // Measuring with EXACTLY and then laying out gives the view tree a 480×800 frame
            // before drawing. Without those two steps the views may have no size.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/start-screen.png");
            // PNG ignores the quality argument; the image is written losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Returns early for any view that is not VISIBLE, so hidden views and all their children are
     * left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            System.out.println("[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
