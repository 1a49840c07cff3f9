/*
 * Checks the Home tab against the school server run by `ServerRule`. It covers the banner, the
 * notice list, the action grid and the kindergarten switch, and it checks that a pull-to-refresh
 * loads the notices and actions again. `main(role)` logs in with a role and returns a MainActivity
 * whose grid has loaded. `topPage` and `count` read results back: one reads the URL of the page on
 * top, the other counts the requests the server recorded.
 */
package com.weldalia.maxlinkparents;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Pages opened from Home load PAGE plus a path plus ARGS. ARGS carries the logged-in user's
     * id, kindergarten and role, and role=3 matches `main("3")`.
     */
    private static final String PAGE = "file:///android_asset/web/page/home/";
    private static final String ARGS = "?userId=101&kindergartenId=1&role=3";

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Each test starts from a Home tab whose action grid already shows the server's three entries,
     * so clicks and counts don't race the first load.
     */
    private MainActivity main(String role) throws Exception {
        ServerRule.login(RuntimeEnvironment.getApplication(), role);
        final MainActivity activity = ServerRule.startMain();
        ServerRule.await(() -> ((GridView) activity.findViewById(R.id.gv_btns)).getCount() == 3);
        return activity;
    }

    /**
     * The URL last loaded by the WebView of the page on top of MainActivity's page stack.
     */
    private static String topPage(MainActivity activity) {
        return ServerRule.lastUrl(((BaseFragment) activity.getLastCommonFragment()).getWebView());
    }

    /**
     * Counts substring matches, so "queryAppHomeActions" counts every call to that action whatever
     * its full URL; for example, one load plus one refresh gives 2.
     */
    private int count(String request) {
        int n = 0;
        for (String r : rule.server.requests()) {
            n += r.contains(request) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeShowsServerBannerNoticesActionsOpensNoticeAndRefreshes() throws Exception {
        MainActivity activity = main("3");
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        ViewGroup notices = activity.findViewById(R.id.vmv_notice);
        ServerRule.await(() -> notices.getChildCount() == 3 && banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The server gives two banners and three notices; clicking the notice at index 1 opens its
        // detail page with id=2 added to ARGS.
        assertEquals(2, banner.getAdapter().getCount());
        notices.getChildAt(1).performClick();
        assertEquals(PAGE + "notice/mljy_notice_detail.html" + ARGS + "&id=2", topPage(activity));

        // the spinner's end animation never runs here: call the listener the pull would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // `mListener` is private in SwipeRefreshLayout, so reflection must make it accessible
        // before it can be read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshLayout))).onRefresh();
        // Two of each means the first load plus exactly one more from the refresh.
        ServerRule.await(() -> count("notice/showlist.action") == 2 && count("queryAppHomeActions") == 2);
    }

    @Test
    public void onlyRoleThreeSeesKindergartenSwitchWhichOpensCityPage() throws Exception {
        // Role "1" hides the switch; the test then logs in again as "3" and starts a second
        // MainActivity to see it shown.
        assertEquals(View.GONE, main("1").findViewById(R.id.ll_kindergarten).getVisibility());
        MainActivity activity = main("3");
        View kindergarten = activity.findViewById(R.id.ll_kindergarten);
        assertEquals(View.VISIBLE, kindergarten.getVisibility());
        kindergarten.performClick();
        assertEquals(PAGE + "mljy_city.html" + ARGS, topPage(activity));
    }

    @Test
    public void actionGridShowsTabOrOpensPage() throws Exception {
        MainActivity activity = main("3");
        GridView grid = activity.findViewById(R.id.gv_btns);
        ViewPager tabs = activity.findViewById(R.id.viewPager);
        // Item 0 only switches the pager to tab 1; `clickBottomBtn(2)` moves to Mine and lights
        // its icon; item 1 then opens the bill list page over the tabs.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, tabs.getCurrentItem());
        activity.getMainFragment().clickBottomBtn(2);
        assertEquals(2, tabs.getCurrentItem());
        ImageView mine = activity.findViewById(R.id.iv_mine);
        assertEquals(R.mipmap.icon_mine_selected, shadowOf(mine.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 1, 1);
        assertEquals(PAGE + "bill/mljy_bill_list.html" + ARGS, topPage(activity));
    }
}
