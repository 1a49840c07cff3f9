/*
 * Launches WelcomeActivity and follows where the first start leads. On a first start it shows a
 * privacy dialog. Agreeing saves "true" under ISFIRSTENTR, requests the splash pictures and, after
 * the splash, starts LoginActivity. Declining finishes without saving, so the next launch asks
 * again. With the flag and a login already saved, no dialog shows and the splash leads to
 * MainActivity.
 */
package com.weldalia.maxlinkparents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.activity.WelcomeActivity;
import com.weldalia.maxlinkparents.common.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the privacy dialog and where the splash leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private Intent afterSplash(WelcomeActivity activity) {
        // One second of looper time is enough for the splash to start the next screen; null comes
        // back when nothing was started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAgreeSavesFlagFetchesSplashAndGoesToLogin() throws Exception {
        WelcomeActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Agreeing works through the dialog's own positive button, as a user would tap it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("true", SpUtil.getString(SpUtil.getSharePerference(activity, "ISFIRSTENTR"), "ISFIRSTENTR"));
        // Accepts either order of the two query parameters, since only the request's presence
        // matters.
        ServerRule.await(() -> rule.server.requests().contains("GET http://www.school-portal.example/app/queryPics.action?from=2&type=1")
                || rule.server.requests().contains("GET http://www.school-portal.example/app/queryPics.action?type=1&from=2"));
        Intent next = afterSplash(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Welcome finishes itself once it has started the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextTime() {
        WelcomeActivity activity = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Even after the splash time, declining starts nothing.
        assertNull(afterSplash(activity));
        // A second launch in the same test: no flag was saved, so the dialog shows again.
        launch();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedUserIdGoesToMainWithoutDialog() {
        // Presets the agreed flag so the privacy dialog is skipped.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(RuntimeEnvironment.getApplication(), "ISFIRSTENTR"), "ISFIRSTENTR", "true");
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        WelcomeActivity activity = launch();
        // Robolectric clears the latest dialog between tests, so null here means this launch
        // showed none.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), afterSplash(activity).getComponent().getClassName());
    }
}
