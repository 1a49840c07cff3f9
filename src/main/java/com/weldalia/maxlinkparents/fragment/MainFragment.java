/*
 * Hosts the bottom-tab screen, with home, class circle and mine pages in a pager that cannot be
 * swiped. Pages change only through onClick on the tab bar or through clickBottomBtn. The order of
 * fragmentList fixes each page's index (0 home, 1 class circle, 2 mine), and getFragment, onClick
 * and clickBottomBtn all rely on it. currentFragment follows the selected page through the pager
 * listener, and reloadData refreshes all three pages at once.
 */
package com.weldalia.maxlinkparents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.common.LogUtil;
import com.weldalia.maxlinkparents.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {
    // 日志格式定义
    protected String TAG = LogUtil.makeAppLogTag(getClass());

    NoScrollViewPager viewPager;
    private ImageView mIVHome;
    private ImageView mIVClassCircle;
    private ImageView mIVAtt;
    private ImageView mIVRanking;
    private ImageView mIVMine;
    private RelativeLayout mRLHome;
    private RelativeLayout mRLClassCircle;
    private RelativeLayout mRLAtt;
    private RelativeLayout mRLRanking;
    private RelativeLayout mRLMine;

    protected Context mContext;

    private FragmentHome fragmentHome;
    private FragmentClassCircle fragmentClassCircle;
    private FragmentAtt fragmentAtt;
    private FragmentRanking fragmentRanking;
    private FragmentMine fragmentMine;

    private List<Fragment> fragmentList;   //第一步：定义Fragment的集合
    /**
     * Starts as the home page and is updated in onPageSelected. Each page is cast to BaseFragment
     * there, so every page added to fragmentList must extend it.
     */
    private BaseFragment currentFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mContext = getActivity();

        initView(view);

        return view;
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.viewPager);

        mRLHome = view.findViewById(R.id.rl_home);
        mRLClassCircle = view.findViewById(R.id.rl_class_circle);
        mRLMine = view.findViewById(R.id.rl_mine);

        mIVHome = view.findViewById(R.id.iv_home);
        mIVClassCircle = view.findViewById(R.id.iv_class_circle);
        mIVMine = view.findViewById(R.id.iv_mine);

        mRLHome.setOnClickListener(this);
        mRLClassCircle.setOnClickListener(this);
        mRLMine.setOnClickListener(this);

        initViewPager();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        fragmentHome = new FragmentHome();
        fragmentList.add(fragmentHome);
        fragmentClassCircle = new FragmentClassCircle();
        fragmentList.add(fragmentClassCircle);
        fragmentMine = new FragmentMine();
        fragmentList.add(fragmentMine);
        // Matches the pager's initial item, index 0.
        currentFragment = fragmentHome;

        // Turns off swiping, so only setCurrentItem in the tab handlers changes the page. With
        // three pages and an offscreen limit of 2, all pages stay loaded whichever one is shown.
        viewPager.setNoScroll(true);
        //设置预加载页面的个数
        viewPager.setOffscreenPageLimit(2);
        // getItem returns the prebuilt instances from fragmentList rather than new ones, so fields
        // like fragmentHome point to the same pages the pager shows.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        //给viewPager添加监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled:" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected:" + position);
                // Runs when a tab click or clickBottomBtn actually changes the page, keeping
                // getCurrentFragment in step.
                currentFragment = (BaseFragment)fragmentList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged:" + state);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Icons are reset first so that only the tapped tab shows a selected icon. Class circle
        // has no selected icon here, so choosing it leaves both home and mine unselected.
        resetIcon();
        switch (view.getId()) {
            case R.id.rl_home:
                mIVHome.setImageResource(R.mipmap.icon_home_selected);
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rl_class_circle:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rl_mine:
                viewPager.setCurrentItem(2, false);
                mIVMine.setImageResource(R.mipmap.icon_mine_selected);
                break;
        }
    }

    /**
     * Only the home and mine icons have selected versions to undo.
     */
    private void resetIcon() {
        mIVHome.setImageResource(R.mipmap.icon_home);
        mIVMine.setImageResource(R.mipmap.icon_mine);
    }

    /**
     * Calls each page's reload directly, so each page's view must already exist;
     * FragmentHome.loadData, for example, writes to its views.
     */
    public void reloadData() {
        fragmentHome.loadData();
        fragmentClassCircle.reload();
        fragmentMine.reload();
    }

    /**
     * Indices follow fragmentList order; any index outside 0..2 returns null.
     */
    public Fragment getFragment(int index) {
        switch (index) {
            case 0:
                return fragmentHome;
            case 1:
                return fragmentClassCircle;
            case 2:
                return fragmentMine;
            default:
                return null;
        }
    }

    /**
     * Uses the same mapping as onClick, for callers such as FragmentHome's "tabbar" grid items. An
     * index outside 0..2 resets the icons and leaves the page unchanged.
     */
    public void clickBottomBtn(int index) {
        resetIcon();
        switch (index) {
            case 0:
                mIVHome.setImageResource(R.mipmap.icon_home_selected);
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                mIVMine.setImageResource(R.mipmap.icon_mine_selected);
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * Returns the page last reported by onPageSelected, or the home page if none has been selected
     * yet.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
