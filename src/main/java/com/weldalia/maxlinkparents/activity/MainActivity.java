package com.weldalia.maxlinkparents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.common.StringUtils;
import com.weldalia.maxlinkparents.fragment.BaseFragment;
import com.weldalia.maxlinkparents.fragment.CommonWebFragment;
import com.weldalia.maxlinkparents.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs (MainFragment) with the pages opened over them stacked above.
 */
public class MainActivity extends AppCompatActivity {
    private MainFragment mainFragment;
    // pages over the tabs, bottom to top
    private ArrayList<Fragment> commonFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fragments are not restored: the tabs and pages are built anew
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ActivityStack.getInstance().pushActivity(this);

        mainFragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, mainFragment).commitNow();

        // a page a notification asked for while the app was not showing
        String url = SpUtil.getString(SpUtil.getSharePerference(this, "maxlink_parents_openinfo"), "url");
        if (!StringUtils.isEmpty(url)) {
            SpUtil.clearSP(this, "maxlink_parents_openinfo");
            CommonWebFragment commonWebFragment = new CommonWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("type", "local");
            commonWebFragment.setArguments(bundle);
            addCommonFragment(commonWebFragment);
        }
    }

    /**
     * Shows a page on top (may be called from the JavaScript thread).
     */
    public void addCommonFragment(Fragment fragment) {
        commonFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_common, fragment).commitAllowingStateLoss();
        executeOnMainThread();
    }

    /**
     * Closes the top page (may be called from the JavaScript thread).
     */
    public void removeLastCommonFragment() {
        if (commonFragments.isEmpty()) {
            return;
        }
        Fragment fragment = commonFragments.remove(commonFragments.size() - 1);
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        executeOnMainThread();
    }

    // on the main thread the change is done at once, elsewhere it is posted to it
    private void executeOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public List<Fragment> getCommonFragments() {
        return commonFragments;
    }

    public Fragment getLastCommonFragment() {
        if (commonFragments.isEmpty()) {
            return null;
        }
        return commonFragments.get(commonFragments.size() - 1);
    }

    public Fragment getFragment(int index) {
        return mainFragment.getFragment(index);
    }

    public void reloadData() {
        mainFragment.reloadData();
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public void onBackPressed() {
        Fragment top = getLastCommonFragment();
        if (top == null) {
            super.onBackPressed();
            return;
        }
        // the go-back function the top page set runs on the page below it
        if (top instanceof CommonWebFragment) {
            String name = ((CommonWebFragment) top).getGoBackFunctionName();
            String params = ((CommonWebFragment) top).getGoBackFunctionParams();
            if (!StringUtils.isEmpty(name)) {
                Fragment below;
                if (commonFragments.size() > 1) {
                    below = commonFragments.get(commonFragments.size() - 2);
                } else {
                    below = mainFragment.getCurrentFragment();
                }
                WebView webView = ((BaseFragment) below).getWebView();
                if (webView != null) {
                    webView.loadUrl("javascript:" + name + "(" + (params == null ? "" : params) + ");");
                }
            }
        }
        removeLastCommonFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakeFacePhotoActivity uploaded a photo: the top page shows it
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Fragment top = getLastCommonFragment();
            if (top != null) {
                ((BaseFragment) top).reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
