/*
 * Launches the app's launcher activity with a ShizukuServer already started, as on a phone, then
 * draws its window to target/screen.png and prints the started class, the latest toast and the
 * pending permission code.
 */
package com.example.kbattery;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import shizuku.ShizukuServer;

/**
 * The app's start, not a test: runs it in its host, Robolectric, as a phone with the Shizuku server
 * running would. It saves a picture of the screen to target/screen.png and prints what was shown.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShizukuServer server = new ShizukuServer();
        // Started first so that the activity finds the binder when it is created.
        server.start(app);

        // Finds the launcher from the manifest rather than by name; if the manifest declares none,
        // launch is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs queued main-looper work, such as toasts, before the screen is captured.
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; with NATIVE graphics mode, draw renders real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; screen saved to target/screen.png");
        // The count is checked first so that "none" is printed when no toast appeared.
        System.out.println("Toast: " + (ShadowToast.shownToastCount() == 0 ? "none" : ShadowToast.getTextOfLatestToast()));
        // Prints null when no permission request is waiting.
        System.out.println("Shizuku permission request pending, code: " + server.pendingRequest());
    }
}
