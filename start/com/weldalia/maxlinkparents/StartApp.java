/*
 * Starts the server and WelcomeActivity once and lets half a second of looper time pass. It then
 * draws the window into target/start-screen.png with native graphics, drawing the privacy dialog
 * centred over it if one shows. It prints what is showing and the file's path, and stops the
 * server in finally even when drawing fails.
 */
package com.weldalia.maxlinkparents;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weldalia.maxlinkparents.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/**
 * The start, outside the test suite: does the host's part and no more. Run with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        try {
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Lets work posted within 500 ms, such as showing the dialog, run before drawing.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View screen = activity.getWindow().getDecorView();
            // Sized to the laid-out window; setup has already measured and laid it out.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Showing: the privacy dialog over " + activity.getClass().getSimpleName());
                View dialogView = dialog.getWindow().getDecorView();
                // Centres the dialog: a 1080 px wide screen and a 900 px dialog shift it by (1080
                // - 900) / 2 = 90 px.
                canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            } else {
                System.out.println("Showing: " + activity.getClass().getSimpleName());
            }
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Runs even after a failed draw, so the server does not stay up.
            server.stop();
        }
    }
}
