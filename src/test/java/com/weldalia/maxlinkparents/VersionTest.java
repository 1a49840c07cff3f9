package com.weldalia.maxlinkparents;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.VersionManage;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the version check and update, and issue 9's "version" rules. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Test
    public void newerVersionOffersUpdateThenDownloadsAndInstallsApk() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new VersionManage(activity).checkVersion(handler);
        new VersionManage(activity).checkVersion(false);
        ServerRule.await(() -> !messages.isEmpty() && ShadowDialog.getLatestDialog() != null);
        assertEquals(1, (int) messages.get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString().contains("1.1"));
        assertEquals("Faster start; the class circle shows videos.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.weldalia.maxlinkparents.fileprovider", install.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/upload/apk/parents.apk")),
                Files.readAllBytes(new File(GlobalConstant.DOWNLOAD_PATH, "parents.apk").toPath()));
    }

    @Test
    public void sameVersionOffersNothingAndSaysSoOnlyWhenAskedByHand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        new VersionManage(app).checkVersion(handler);
        new VersionManage(app).checkVersion(false);
        OkHttpClient client = ReflectionHelpers.getStaticField(OkhttpUtil.class, "CLIENT");
        ServerRule.await(() -> rule.server.requests().size() == 2 && client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        assertTrue(messages.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        new VersionManage(app).checkVersion(true);
        ServerRule.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
