/*
 * Checks MainFragment's bottom buttons and MainActivity.reloadData. The first test clicks each
 * button and checks the pager page, the current fragment and which drawable each tab icon was made
 * from. The second test waits for the Home tab's first actions request, calls `reloadData` and
 * checks that it reloads both WebView tabs and requests the actions again.
 */
package com.weldalia.maxlinkparents;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.fragment.BaseFragment;
import com.weldalia.maxlinkparents.fragment.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and reloadData. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns the resource id Robolectric records for the drawable the icon was created from,
     * which tells a selected icon from a plain one.
     */
    private int icon(View tabs, int id) {
        return shadowOf(((ImageView) tabs.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingBottomButtonsShowsTabAndLightsItsIcon() {
        MainFragment main = ServerRule.startMain().getMainFragment();
        View tabs = main.getView();
        ViewPager pager = tabs.findViewById(R.id.viewPager);

        // The class circle button shows pager page 1 and makes fragment 1 the current one; Home's
        // icon falls back to the plain drawable.
        tabs.findViewById(R.id.rl_class_circle).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertSame(main.getFragment(1), main.getCurrentFragment());
        assertEquals(R.mipmap.icon_home, icon(tabs, R.id.iv_home));

        tabs.findViewById(R.id.rl_mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.icon_mine_selected, icon(tabs, R.id.iv_mine));

        tabs.findViewById(R.id.rl_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.mipmap.icon_home_selected, icon(tabs, R.id.iv_home));
        assertEquals(R.mipmap.icon_mine, icon(tabs, R.id.iv_mine));
    }

    @Test
    public void reloadDataReloadsEveryTab() throws Exception {
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        MainActivity activity = ServerRule.startMain();
        String actions = "POST http://www.school-app.example/app/parents/queryAppHomeActions.action";
        // Waiting for the first actions request means the count of 2 below is exactly that load
        // plus one from `reloadData`.
        ServerRule.await(() -> rule.server.requests().contains(actions));

        activity.reloadData();
        // Tabs 1 and 2 each reload their WebView once, while the Home tab refreshes by posting the
        // actions request again.
        assertEquals(1, shadowOf(((BaseFragment) activity.getFragment(1)).getWebView()).getReloadInvocations());
        assertEquals(1, shadowOf(((BaseFragment) activity.getFragment(2)).getWebView()).getReloadInvocations());
        ServerRule.await(() -> rule.server.requests().stream().filter(actions::equals).count() == 2);
    }
}
