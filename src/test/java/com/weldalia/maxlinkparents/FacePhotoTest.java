/*
 * Drives the face photo flow from the Mine page to the server upload and back to the page.
 * `facePage` logs in, opens the Mine page over the tabs and returns the JSInterface of that page's
 * WebView. It also keeps `main` and `page` for the later checks. The first test grants CAMERA and
 * follows the request into `TakeFacePhotoActivity`. It fakes the camera's output file, checks the
 * multipart upload and then checks that `main` reloads the page. The second test leaves CAMERA
 * ungranted and cancels the capture.
 */
package com.weldalia.maxlinkparents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.activity.takeFacePhoto.TakeFacePhotoActivity;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import schoolserver.SchoolServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The face photo, from the page through the camera to the server and back. */
@RunWith(RobolectricTestRunner.class)
public class FacePhotoTest {
    /**
     * Six bytes written where the camera would leave its photo; the upload test reads the server's
     * stored file back and compares it with these exact bytes.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 0, 1, (byte) 0xFF, (byte) 0xD9};

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by `facePage` and read after the flow: `main` to catch started activities and results,
     * `page` to count its WebView's reloads.
     */
    private MainActivity main;
    private BaseFragment page;

    // no face page is bundled: the Mine page, opened over the tabs from the Mine tab, calls it
    private JSInterface facePage() {
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        main = ServerRule.startMain();
        // Tab 2's WebView opens the Mine page, which then becomes the last common fragment whose
        // JSInterface the tests drive.
        ServerRule.js(((BaseFragment) main.getFragment(2)).getWebView()).openActivity("page/mine/mljy_mine.html", "local", "false");
        page = (BaseFragment) main.getLastCommonFragment();
        return ServerRule.js(page.getWebView());
    }

    @Test
    public void takeFacePhotoUploadsPhotoAndReloadsPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted beforehand, `takeFacePhoto` starts the photo screen at once with
        // request code 1000; the second test shows the other branch.
        facePage().takeFacePhoto("7");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        assertEquals("7", request.intent.getStringExtra("personId"));

        // The photo screen is built from the exact intent `main` asked for, so it carries personId
        // "7".
        TakeFacePhotoActivity activity = Robolectric.buildActivity(TakeFacePhotoActivity.class, request.intent).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen told the camera to write to `output`; placing the bytes in TEMP_PATH under
        // that URI's last segment makes it find a photo there.
        Files.write(new File(GlobalConstant.TEMP_PATH, output.getLastPathSegment()).toPath(), JPEG);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload runs asynchronously, so the test waits for the screen to finish before it
        // reads the server's records.
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SchoolServer.Upload upload = rule.server.uploads("app/parents/face/upload.action").get(0);
        assertEquals("7", upload.fields.get("personId"));
        assertArrayEquals(JPEG, Files.readAllBytes(upload.files.get("file").get(0).toPath()));

        // The reload count is read first so that earlier reloads don't matter: handing RESULT_OK
        // back to `main` must add exactly one.
        int reloads = shadowOf(page.getWebView()).getReloadInvocations();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(reloads + 1, shadowOf(page.getWebView()).getReloadInvocations());
    }

    @Test
    public void takeFacePhotoAsksForCameraAndCancelledCaptureReturnsCanceled() {
        facePage().takeFacePhoto("7");
        // Without CAMERA the call asks for that permission, and 1001 is that permission request's
        // code; the `assertNull` shows the photo screen was not started as well.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // `main` never started the screen in this test, so it is built here with the one extra it
        // reads.
        Intent intent = new Intent(main, TakeFacePhotoActivity.class).putExtra("personId", "7");
        TakeFacePhotoActivity activity = Robolectric.buildActivity(TakeFacePhotoActivity.class, intent).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs the work the cancelled result posted, before the finish and
        // result-code checks.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(rule.server.uploads("app/parents/face/upload.action").isEmpty());
    }
}
