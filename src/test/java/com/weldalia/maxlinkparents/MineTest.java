/*
 * Exercises the Mine tab's native calls through the JSInterface of tab 2's WebView, which
 * `openMine` starts fresh for each test without logging in. Each call answers the page by loading
 * a javascript: URL, and the tests read that URL or the dialog, toast, intent or files the call
 * leaves. The calls covered are cache size and clearing, version and upgrade checks, the APK
 * download and install, and logoff.
 */
package com.weldalia.maxlinkparents;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's calls, made as its page makes them through the JSInterface its WebView holds. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;
    private WebView page;
    private JSInterface js;

    /**
     * Starts MainActivity without a login; tests that need a user, as logoff does, save one
     * through the JSInterface first.
     */
    @Before
    public void openMine() {
        main = ServerRule.startMain();
        page = ((BaseFragment) main.getFragment(2)).getWebView();
        js = ServerRule.js(page);
    }

    @Test
    public void cacheSizeAndClearingCacheAnswerSetCache() throws Exception {
        // the Home tab's five pictures go into Glide's cache under getCacheDir(): their loads finish first
        File glide = new File(main.getCacheDir(), "image_manager_disk_cache");
        ServerRule.await(() -> glide.list() != null && glide.list((dir, name) -> name.endsWith(".0")).length == 5);
        File picture = new File(GlobalConstant.CACHE_PATH, "pic.png");
        // `2 << 20` is 2,097,152 bytes, a 2 MB file in the app's own CACHE_PATH.
        Files.write(picture.toPath(), new byte[2 << 20]);
        js.clearCache();
        // `clearCache` deletes the files but keeps the CACHE_PATH directory, then reports '0K' to
        // the page.
        assertFalse(picture.exists());
        assertTrue(new File(GlobalConstant.CACHE_PATH).isDirectory());
        assertEquals("javascript:setCache('0K');", ServerRule.lastUrl(page));
        Files.write(picture.toPath(), new byte[2 << 20]);
        Files.write(new File(main.getCacheDir(), "temp.bin").toPath(), new byte[1 << 20]);
        js.getCacheSize();
        // 2 MB in CACHE_PATH plus `1 << 20` (1 MB) in getCacheDir() gives 3 MB, so the size counts
        // both folders; Glide writes that came late would add to it.
        assertEquals("javascript:setCache('3.00MB');", ServerRule.lastUrl(page));
    }

    @Test
    public void versionCallsAnswerThePageAndUpdateDownloadsAndInstallsApk() throws Exception {
        js.getVersion();
        assertEquals("javascript:setVersion('1.0');", ServerRule.lastUrl(page));
        js.getVersionChange();
        // `getVersionChange` answers only when the server's newest version is newer than the
        // installed one, and it shows no dialog.
        ServerRule.await(() -> "javascript:setVersionChange();".equals(ServerRule.lastUrl(page)));
        assertNull(ShadowDialog.getLatestDialog());
        js.checkUpgrade();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // `checkUpgrade` shows a dialog whose title names the new version 1.1 and whose message is
        // the server's change note.
        assertTrue(((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString().contains("1.1"));
        assertEquals("启动更快；班级圈可以看视频。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button downloads the APK into DOWNLOAD_PATH and then starts an install
        // intent; the download is asynchronous, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.weldalia.maxlinkparents.fileprovider", install.getData().getAuthority());
        // The downloaded APK must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/upload/apk/parents.apk")),
                Files.readAllBytes(new File(GlobalConstant.DOWNLOAD_PATH, "parents.apk").toPath()));
    }

    @Test
    public void sameVersionShowsNoMarkNorDialogAndSaysUpToDateOnlyAfterCheckUpgrade() throws Exception {
        // Setting the installed version code to 2 makes it equal to the server's newest, so
        // neither check finds an update.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
        js.getVersionChange();
        // the app_release push checks too, unasked
        main.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE_MESSAGE").setPackage(main.getPackageName())
                .putExtra("content", "{\"type\":\"app_release\"}"));
        // The HTTP client is read by reflection so the wait can also require that no call is still
        // running; both queryNewest requests must be done before the checks below.
        OkHttpClient client = ReflectionHelpers.getStaticField(OkhttpUtil.class, "CLIENT");
        ServerRule.await(() -> rule.server.requests().stream().filter(r -> r.contains("queryNewest")).count() == 2
                && client.dispatcher().runningCallsCount() == 0);
        // Runs any callbacks the finished calls posted, so the three checks see their effects.
        ShadowLooper.idleMainLooper();
        assertNotEquals("javascript:setVersionChange();", ServerRule.lastUrl(page));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        js.checkUpgrade();
        // Only `checkUpgrade` tells the user the version is up to date, by a toast; the other two
        // checks stay silent.
        ServerRule.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoffClearsUserAndAliasOpensLoginAndClosesScreens() {
        // Saves user "101" as a login would, so `logoff` has a user id and an alias to remove.
        js.saveUserId("101", "1", "向日葵幼儿园", "1");
        js.logoff();
        assertEquals("", SpUtil.getString(SpUtil.getSharePerference(main, "maxlink_parents_userinfo"), "userid"));
        assertFalse(main.getSharedPreferences("push_stub", Context.MODE_PRIVATE).getStringSet("aliases", null).contains("101"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // `logoff` empties the activity stack as well as finishing `main`.
        assertNull(ActivityStack.getInstance().currentActivity());
    }
}
