/*
 * Checks that openWebViewActivity from a page starts CommonWebViewActivity: "local" paths load
 * from the asset web folder, and "url" addresses load as given. Each started activity is built by
 * launched, so the test nests three deep and then closes them with goBack and goBackActivity,
 * checking that ActivityStack returns to main. openWebPage hands an address to the browser through
 * an ACTION_VIEW intent. No login is saved.
 */
package com.weldalia.maxlinkparents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.CommonWebViewActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pages in their own activity, and the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private WebView web(Activity activity) {
        // Each CommonWebViewActivity's WebView is the first child of its content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // the activity the caller started, launched as Android would
    private CommonWebViewActivity launched(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageActivitiesOpenAndPopAndOpenWebPageOpensBrowser() {
        MainActivity main = ServerRule.startMain();
        // The page in fragment 1 makes the first call.
        JSInterface tab = ServerRule.js(((BaseFragment) main.getFragment(1)).getWebView());
        tab.openWebViewActivity("page/home/bill/mljy_bill_list.html", "local");
        CommonWebViewActivity local = launched(main);
        assertEquals("file:///android_asset/web/page/home/bill/mljy_bill_list.html", ServerRule.lastUrl(web(local)));

        ServerRule.js(web(local)).openWebViewActivity("http://www.school-portal.example/news.html", "url");
        CommonWebViewActivity remote = launched(local);
        assertEquals("http://www.school-portal.example/news.html", ServerRule.lastUrl(web(remote)));
        // Setup registers each new activity, so the newest is the stack's current one.
        assertSame(remote, ActivityStack.getInstance().currentActivity());

        ServerRule.js(web(remote)).openWebViewActivity("page/p.html", "local");
        ServerRule.js(web(launched(remote))).goBack("1", "refresh", "");
        // goBackActivity("2") from remote finishes two activities, remote and local, leaving main
        // current.
        ServerRule.js(web(remote)).goBackActivity("2");
        assertTrue(remote.isFinishing());
        assertTrue(local.isFinishing());
        assertSame(main, ActivityStack.getInstance().currentActivity());

        // An address for outside the app is not opened in a page activity.
        tab.openWebPage("http://www.school-portal.example/about.html");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The address is passed through unchanged as the intent's data.
        assertEquals(Uri.parse("http://www.school-portal.example/about.html"), intent.getData());
    }
}
