/*
 * Tests the stack of WebView pages that MainActivity opens over its tabs, read through
 * `getCommonFragments()`. `open` chains `openActivity` calls so each page opens the next. The
 * tests then close pages with `goBack`, `goBackFunction`, the back key, `goBackToModuleHome`,
 * `goBackToHome`, a swipe and `changeKindergarten`. They check which pages remain and which
 * JavaScript function the page left on top receives.
 */
package com.weldalia.maxlinkparents;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pages opened over the tabs in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private MainActivity main;

    @Before
    public void setUp() {
        main = ServerRule.startMain();
    }

    private WebView web(Fragment f) {
        return ((BaseFragment) f).getWebView();
    }

    private JSInterface js(Fragment f) {
        return ServerRule.js(web(f));
    }

    /**
     * Page i of the stack, with 0 the lowest page just above the tabs.
     */
    private Fragment page(int i) {
        return main.getCommonFragments().get(i);
    }

    // each page opened from the one below, the first from the class circle tab
    private void open(int count, String slideClose) {
        // Page i loads "page/p" + i + ".html"; all pages opened here share one slideClose flag.
        for (int i = 0; i < count; i++) {
            Fragment from = i == 0 ? main.getFragment(1) : page(i - 1);
            js(from).openActivity("page/p" + i + ".html", "local", slideClose);
        }
    }

    @Test
    public void openActivityStacksPagesAndGoBackClosesCountCallingFunctionOnTop() {
        open(3, "false");
        assertEquals(3, main.getCommonFragments().size());
        assertEquals("file:///android_asset/web/page/p2.html", ServerRule.lastUrl(web(page(2))));
        // every bundled page's Back button: no function is called
        js(page(2)).goBack("1", "", "");
        assertEquals(2, main.getCommonFragments().size());
        assertEquals("file:///android_asset/web/page/p1.html", ServerRule.lastUrl(web(page(1))));

        js(page(1)).openActivity("page/p2.html", "local", "false");
        Fragment third = page(2);
        // Closing two pages from the third leaves page 0 on top; the argument text goes into the
        // call verbatim, so "'done'" gives `refresh('done')`.
        js(third).goBack("2", "refresh", "'done'");
        assertEquals(1, main.getCommonFragments().size());
        assertFalse(third.isAdded());
        assertEquals("javascript:refresh('done');", ServerRule.lastUrl(web(page(0))));
    }

    @Test
    public void goBackFunctionCallsFunctionOnPageBelowAndClearHistoryClearsIt() {
        open(3, "false");
        // Neither call closes a page (the stack still has three). The second call runs
        // `refresh(2)` on page 1, the page one below the caller.
        js(page(2)).goBackFunction("3", "refresh", "0");
        js(page(2)).goBackFunction("1", "refresh", "2");
        assertEquals(3, main.getCommonFragments().size());
        assertEquals("javascript:refresh(2);", ServerRule.lastUrl(web(page(1))));
        js(page(2)).clearHistory();
        // Idling the main looper 500 ms lets the posted `clearHistory` reach the WebView.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(web(page(2))).wasClearHistoryCalled());
    }

    @Test
    public void backKeyCallsSetGoBackFunctionOnPageBelowAndClosesTop() {
        open(2, "false");
        // Page 1 stores a function and argument for the page below; the back key closes page 1 and
        // calls `reloadList('a')` on page 0.
        js(page(1)).setGoBackFunction("reloadList", "'a'");
        main.onBackPressed();
        assertEquals(1, main.getCommonFragments().size());
        assertEquals("javascript:reloadList('a');", ServerRule.lastUrl(web(page(0))));
    }

    @Test
    public void goBackToModuleHomeKeepsFirstPageAndGoBackToHomeClosesAll() {
        open(3, "false");
        Fragment first = page(0);
        // Closes every page above the first, keeping the same fragment instance at the bottom,
        // while `goBackToHome` closes that one too and detaches it.
        js(page(2)).goBackToModuleHome();
        assertEquals(1, main.getCommonFragments().size());
        assertSame(first, page(0));

        js(first).goBackToHome();
        assertTrue(main.getCommonFragments().isEmpty());
        assertFalse(first.isAdded());
    }

    // a swipe to the right over the page (Robolectric's WebView has width 0, so any length is long)
    private void swipe(Fragment page) {
        long t = SystemClock.uptimeMillis();
        web(page).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        web(page).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
        web(page).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    @Test
    public void swipeClosesOnlyAPageOpenedWithSlideClose() {
        open(1, "false");
        // Only page 1 is opened with slideClose "true", so the first swipe closes it and the
        // second, over page 0, leaves the stack unchanged.
        js(page(0)).openActivity("page/p1.html", "local", "true");
        swipe(page(1));
        assertEquals(1, main.getCommonFragments().size());
        swipe(page(0));
        assertEquals(1, main.getCommonFragments().size());
    }

    @Test
    public void changeKindergartenSavesItClosesPageAndReloadsHome() {
        open(1, "false");
        // Saves kindergarten "2" under USERINFO_KINDERGARTENID, closes all pages and shows the new
        // name on the Home tab.
        js(page(0)).changeKindergarten("2", "彩虹幼儿园");
        assertEquals("2", SpUtil.getString(SpUtil.getSharePerference(main, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID"));
        assertTrue(main.getCommonFragments().isEmpty());
        TextView name = main.getFragment(0).getView().findViewById(R.id.tv_kindergarten);
        assertEquals("彩虹幼儿园", name.getText().toString());
    }
}
