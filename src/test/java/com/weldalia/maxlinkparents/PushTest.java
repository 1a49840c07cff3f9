/*
 * Sends the push broadcasts the app's receiver listens for and checks where they lead. Opened
 * notices of type notice or parenting push a page onto MainActivity's common fragments, with user,
 * kindergarten and role appended; homework and untyped notices do nothing. A bill opened while no
 * MainActivity exists is saved in the "maxlink_parents_openinfo" preferences, then opened and
 * cleared when MainActivity starts. Received messages, one of them of type app_release, lead to a
 * version query and a dialog.
 */
package com.weldalia.maxlinkparents;

import android.app.Application;
import android.content.Intent;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/** Push notifications and messages through MyMessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * QUERY matches the login setUp saves: user 101, kindergarten 1, role 1.
     */
    private static final String HOME = "page/home/", QUERY = "?userId=101&kindergartenId=1&role=1";
    @Rule
    public ServerRule rule = new ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServerRule.login(app, "1");
    }

    private void opened(String extraMap) {
        // setPackage keeps the broadcast to the app's own receivers; extraMap carries the JSON the
        // receiver reads the type from.
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("title", "Kindergarten").putExtra("summary", "News").putExtra("extraMap", extraMap));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // checks.
        ShadowLooper.idleMainLooper();
    }

    private String topUrl(MainActivity main) {
        // The URL last loaded by the top common fragment's WebView.
        return ServerRule.lastUrl(((BaseFragment) main.getLastCommonFragment()).getWebView());
    }

    private String saved() {
        // Empty when no page is waiting to be opened.
        return SpUtil.getString(SpUtil.getSharePerference(app, "maxlink_parents_openinfo"), "url");
    }

    @Test
    public void openedNoticeAndParentingOpenTheirPagesOnMainAndOtherTypesNothing() {
        MainActivity main = ServerRule.startMain();
        opened("{\"type\":\"notice\",\"noticeId\":\"7\"}");
        // The notice's noticeId 7 is appended as &id=7.
        assertEquals("file:///android_asset/web/" + HOME + "notice/mljy_notice_detail.html" + QUERY + "&id=7", topUrl(main));
        opened("{\"type\":\"parenting\"}");
        // Two fragments, one per opened notice, so parenting adds a page rather than replacing the
        // notice.
        assertEquals(2, main.getCommonFragments().size());
        assertEquals("file:///android_asset/web/" + HOME + "parenting/chapter_task.html" + QUERY, topUrl(main));
        opened("{\"type\":\"homework\"}");
        opened("{}");
        // Still two, and nothing saved, after homework and an untyped notice.
        assertEquals(2, main.getCommonFragments().size());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void openedBillWithoutMainIsSavedAndOpenedWhenMainStarts() {
        opened("{\"type\":\"bill\"}");
        assertEquals(HOME + "bill/mljy_bill_list.html" + QUERY, saved());
        MainActivity main = ServerRule.startMain();
        assertEquals("file:///android_asset/web/" + HOME + "bill/mljy_bill_list.html" + QUERY, topUrl(main));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void appReleaseMessageChecksVersionAndOffersUpdate() throws Exception {
        ServerRule.startMain();
        // Both message contents are sent with the same messageId.
        for (String content : new String[]{"{}", "{\"type\":\"app_release\"}"})
            app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                    .putExtra("messageId", "m1").putExtra("title", "Release").putExtra("content", content));
        // The dialog only shows once the version answer has come back, so this waits on the
        // looper.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rule.server.requests().contains("GET http://www.school-app.example/app/version/queryNewest.action?appType=parents"));
    }
}
