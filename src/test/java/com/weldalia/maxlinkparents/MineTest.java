package com.weldalia.maxlinkparents;

import android.content.Context;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the Mine tab's calls, made as its page makes them through the JSInterface its WebView holds. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;
    private WebView page;
    private JSInterface js;

    @Before
    public void openMine() {
        main = ServerRule.startMain();
        page = ((BaseFragment) main.getFragment(2)).getWebView();
        js = ServerRule.js(page);
    }

    @Test
    public void cacheSizeAndClearingCacheAnswerSetCache() throws Exception {
        File picture = new File(GlobalConstant.CACHE_PATH, "pic.png");
        File temp = new File(main.getCacheDir(), "temp.bin");
        Files.write(picture.toPath(), new byte[2 << 20]);
        Files.write(temp.toPath(), new byte[1 << 20]);
        js.getCacheSize();
        assertEquals("javascript:setCache('3.00MB');", ServerRule.lastUrl(page));
        js.clearCache();
        assertFalse(picture.exists() || temp.exists());
        assertTrue(new File(GlobalConstant.CACHE_PATH).isDirectory());
        assertEquals("javascript:setCache('0K');", ServerRule.lastUrl(page));
    }

    @Test
    public void versionCallsAnswerThePageAndOfferTheUpdate() throws Exception {
        js.getVersion();
        assertEquals("javascript:setVersion('1.0');", ServerRule.lastUrl(page));
        js.getVersionChange();
        ServerRule.await(() -> "javascript:setVersionChange();".equals(ServerRule.lastUrl(page)));
        assertNull(ShadowDialog.getLatestDialog());
        js.checkUpgrade();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoffClearsUserAndAliasOpensLoginAndClosesScreens() {
        js.saveUserId("101", "1", "Sunflower Kindergarten", "1");
        js.logoff();
        assertEquals("", SpUtil.getString(SpUtil.getSharePerference(main, "maxlink_parents_userinfo"), "userid"));
        assertFalse(main.getSharedPreferences("push_stub", Context.MODE_PRIVATE).getStringSet("aliases", null).contains("101"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(ActivityStack.getInstance().currentActivity());
    }
}
