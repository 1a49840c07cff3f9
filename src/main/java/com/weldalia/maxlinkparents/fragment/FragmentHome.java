/*
 * Builds the home tab: a kindergarten header, an image banner whose selected slide sets a blurred
 * page background, a vertical notice marquee and a grid of app entry buttons. loadData reads the
 * stored kindergarten name and sends three independent HTTP requests. Each reply is JSON whose
 * resCode "1" marks success, and its callback refills a shared list (images, noticeViews or
 * dataList) before handing it to a widget. Pull-to-refresh reruns loadData, and the banner and
 * notice callbacks close the refresh. Taps on the header, a notice or a grid item build a URL from
 * userId, kindergartenId and role and open it through MainActivity.addCommonFragment. Grid items
 * of type "tabbar" switch the bottom tab instead.
 */
package com.weldalia.maxlinkparents.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.HomeBannerImageLoader;
import com.weldalia.maxlinkparents.common.ImageFilter;
import com.weldalia.maxlinkparents.common.LogUtil;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.common.StringUtils;
import com.weldalia.maxlinkparents.common.http.CallBackUtil;
import com.weldalia.maxlinkparents.common.http.OkhttpUtil;
import com.weldalia.maxlinkparents.widget.VerticalMarqueeView;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends BaseFragment {
    private static final String TAG = LogUtil.makeAppLogTag(FragmentHome.class);

    private Context mContext;

    private Banner mBanner;

    private VerticalMarqueeView mNoticeView;

    private GridView gridView;

    private RefreshLayout mRefreshLayout;//刷新布局

    /**
     * Reused across refreshes: queryNotice clears and refills it, then hands it to the marquee.
     */
    private List<View> noticeViews = new ArrayList<>();

    private SimpleAdapter adapter;

    /**
     * Row maps with icon, name and href keys. The grid adapter and the grid click handler both
     * index into this list, so a row's position equals its grid position.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Full banner image URLs in slide order. queryBanner refills it and startBanner passes it to
     * the banner.
     */
    List<String> images = new ArrayList<>();

    private ImageView mIVBackground;

    /**
     * Blurred backgrounds keyed by banner slide index. getBitmap fills it asynchronously, and
     * onPageSelected reads it when a slide is shown.
     */
    private Map<Integer, Bitmap> bannerBackBitmapMap;

    private LinearLayout mLLKindergarten;

    private TextView mTVKindergarten;

    /**
     * Read once in onCreateView from the user-info preferences and added to every page URL and
     * request built here.
     */
    String userId = null;

    /**
     * Read once in onCreateView. The grid click handler uses this copy, while the header and
     * notice handlers read the preference again on each tap.
     */
    String role = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        // userId and role must be read before initView, because initView decides whether to hide
        // the header from role.
        userId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "userid");
        role = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_ROLE");

        bannerBackBitmapMap = new HashMap<>(16);

        // initView must run before loadData, because loadData writes to mTVKindergarten and its
        // callbacks use mRefreshLayout, gridView and mNoticeView.
        initView(view);
        loadData();

        // 模糊背景
        BitmapDrawable drawable = (BitmapDrawable)mIVBackground.getDrawable();
        // Relies on iv_background holding a BitmapDrawable from the layout. Its blurred copy, at
        // the same 20f strength getBitmap uses, is the starting background until a slide's bitmap
        // replaces it.
        Bitmap bitmap = drawable.getBitmap();
        Bitmap newBitmap = ImageFilter.blurBitmap(mContext, bitmap, 20f);
        mIVBackground.setImageBitmap(newBitmap);

        return view;
    }

    /**
     * Public so MainFragment.reloadData can call it. The three queries run independently and may
     * finish in any order.
     */
    public void loadData() {
        String kindergartenName = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTEN_NAME");
        mTVKindergarten.setText(kindergartenName);

        // The banner and notice callbacks each call finishRefresh, so the refresh header closes
        // when the first of them returns. queryActions never touches it.
        queryBanner();
        queryNotice();
        queryActions();
    }

    private void initView(View view) {
        mLLKindergarten = view.findViewById(R.id.ll_kindergarten);
        // Opens the city page for the current user. kindergartenId and role are read from
        // preferences again on every tap.
        mLLKindergarten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebFragment appDetailFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
                String role = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_ROLE");
                String url = "page/home/mljy_city.html" + "?userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role;
                bundle.putString("url", url);
                bundle.putString("type", "local");
                appDetailFragment.setArguments(bundle);
                ((MainActivity) mContext).addCommonFragment(appDetailFragment);
            }
        });
        mTVKindergarten = view.findViewById(R.id.tv_kindergarten);
        // Only role "3" keeps the kindergarten header visible; an empty role or any other role
        // hides it.
        if (StringUtils.isEmpty(role) || !"3".equals(role)) {
            mLLKindergarten.setVisibility(View.GONE);
        }

        mIVBackground = view.findViewById(R.id.iv_background);
        mBanner = view.findViewById(R.id.banner);

        mNoticeView = view.findViewById(R.id.vmv_notice);
        mNoticeView.setOnItemClickListener(new VerticalMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The tag is the notice id that queryNotice set on each marquee item view.
                String id = view.getTag().toString();
                CommonWebFragment appDetailFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
                String role = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_ROLE");
                String url = "page/home/notice/mljy_notice_detail.html" + "?userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role + "&id=" + id;
                bundle.putString("url", url);
                bundle.putString("type", "local");
                appDetailFragment.setArguments(bundle);
                ((MainActivity) mContext).addCommonFragment(appDetailFragment);
            }
        });

        gridView = view.findViewById(R.id.gv_btns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = dataList.get(position);
                // Items with no href, or an empty one, ignore the tap.
                if (!map.containsKey("href")) {
                    return;
                }
                String href = (String)map.get("href");
                if (StringUtils.isEmpty(href)) {
                    return;
                }

                // href 格式: "类型,地址"
                String[] hrefs = href.split(",");
                // The href needs at least one comma so that hrefs[1] exists; text after a second
                // comma is dropped. For example, "tabbar,2" gives type "tabbar" and hrefStr "2",
                // and "local,page/a.html" gives type "local" and hrefStr "page/a.html".
                String type = hrefs[0];
                String hrefStr = hrefs[1];
                // For tabbar, hrefStr is a tab index parsed with Integer.parseInt and passed to
                // clickBottomBtn. "tabbar,2" selects the mine page, while an index outside 0..2
                // only resets the tab icons.
                if ("tabbar".equals(type)) {
                    MainFragment mainFragment = ((MainActivity)mContext).getMainFragment();
                    mainFragment.clickBottomBtn(Integer.parseInt(hrefStr));
                } else {

                    String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
                    // For example, "local,page/a.html" becomes
                    // page/a.html?userId=…&kindergartenId=…&role=… and opens with type "local".
                    // The type from href is passed on unchanged.
                    String url = hrefStr + "?userId=" + userId + "&kindergartenId=" + kindergartenId + "&role=" + role;

                    CommonWebFragment appDetailFragment = new CommonWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("type", type);
                    appDetailFragment.setArguments(bundle);
                    ((MainActivity) mContext).addCommonFragment(appDetailFragment);
                }



            }
        });


        // 刷新控件
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        mRefreshLayout.setPrimaryColorsId(R.color.themeColor);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reruns all three queries and resets the kindergarten name text.
                loadData();
            }
        });
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
            }
        });
    }

    /**
     * Called after every successful banner query, so the loader, listeners and image list are set
     * again before start() rebuilds the slides.
     */
    private void startBanner() {
        mBanner.setImageLoader(new HomeBannerImageLoader());
        mBanner.isAutoPlay(true);
        // Each slide stays for 6000 ms, which is six seconds.
        mBanner.setDelayTime(6000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The key is the slide index given in queryBanner. A slide whose blurred bitmap
                // has not arrived yet leaves the current background in place.
                Bitmap bitmap = bannerBackBitmapMap.get(position);

                if (null == bitmap) {
                    return;
                }
                mIVBackground.setImageBitmap(bitmap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBanner.setImages(images);
        mBanner.start();
    }

    private void queryBanner() {
        Map<String, String> map = new HashMap<>(2);
        map.put("type", "2");
        map.put("from", "2");
        OkhttpUtil.okHttpGet("http://www.school-app.example/app/queryPics.action", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mRefreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when resCode is missing, and the catch below
                    // turns that into a failed refresh.
                    String resCode = jsonObject.getString("resCode");
                    if ("1".equals(resCode)) {
                        mRefreshLayout.finishRefresh(true);
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        // Cleared before refilling, so a refresh replaces the slides rather than
                        // appending to them.
                        images.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The regex matches a single backslash, so a row like
                            // upload\pics\a.jpg becomes the base address followed by
                            // upload/pics/a.jpg.
                            String img = "http://www.school-app.example/" + jsonArray.getString(i).replaceAll("\\\\", "/");
                            images.add(img);
                            // Starts the asynchronous download of this slide's blurred background,
                            // stored under index i.
                            getBitmap(i, img);
                        }
                        // Runs even when rows is empty, passing an empty image list.
                        startBanner();

                    } else {
                        mRefreshLayout.finishRefresh(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply ends the refresh as failed, just like a network failure.
                    mRefreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void queryNotice() {
        String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(mContext, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
        Map<String, String> map = new HashMap<>(2);

        map.put("userId", userId);
        map.put("kindergartenId", kindergartenId);
        map.put("appType", "parent");
        // Asks only for page 1 with five rows, so the marquee shows at most the first five
        // notices.
        map.put("page", "1");
        map.put("rows", "5");
        OkhttpUtil.okHttpPost("http://www.school-app.example/app/notice/showlist.action", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mRefreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resCode = jsonObject.getString("resCode");
                    if ("1".equals(resCode)) {
                        mRefreshLayout.finishRefresh(true);

                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        // Cleared before refilling; the same list object is passed to setViews
                        // each time.
                        noticeViews.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject noticeJson = jsonArray.getJSONObject(i);
                            // ID
                            String id = noticeJson.getString("id");
                            // 标题
                            String title = noticeJson.getString("title");
                            // 内容
                            String introduction = noticeJson.getString("introduction");
                            // 动画栏目
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_notice, null);
                            TextView tv1 = linearLayout.findViewById(R.id.tv1);
                            TextView tv2 = linearLayout.findViewById(R.id.tv2);
                            tv1.setText(title);
                            tv2.setText(introduction);
                            // The marquee click handler reads this tag back to build the detail
                            // URL.
                            linearLayout.setTag(id);
                            noticeViews.add(linearLayout);
                        }
                        mNoticeView.setViews(noticeViews);

                    } else {
                        mRefreshLayout.finishRefresh(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRefreshLayout.finishRefresh(false);
                }
            }
        });
    }

    /**
     * 查新app应用接口
     */
    private void queryActions() {

        Map<String, String> map = new HashMap<>(2);

        // Only userId is sent, so kindergarten and role do not affect which entries come back.
        map.put("userId", userId);
        OkhttpUtil.okHttpPost("http://www.school-app.example/app/parents/queryAppHomeActions.action", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(final Call call, final Exception e) {
            }

            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resCode = jsonObject.getString("resCode");
                    if ("1".equals(resCode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared before refilling; the grid gets a new adapter over this same
                        // list below.
                        dataList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject actionJson = jsonArray.getJSONObject(i);
                            // 图标
                            String icon = actionJson.getString("icon");
                            // App名称
                            String name = actionJson.getString("name");
                            // 入口
                            String href = actionJson.getString("href");

                            Map<String, Object> action = new HashMap<>(2);
                            // Icon paths come back relative and get the server base added; name
                            // and href are stored as received.
                            action.put("icon", "http://www.school-app.example/" + icon);
                            action.put("name", name);
                            action.put("href", href);
                            dataList.add(action);
                        }



                        String[] from ={"icon","name"};
                        // The from keys map to view ids by position: icon to iv_icon and name to
                        // tv_text.
                        adapter =new SimpleAdapter(mContext,dataList,R.layout.view_home_grade,from,new int[]{R.id.iv_icon,R.id.tv_text});
                        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            @Override
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                // Returning true tells SimpleAdapter this ImageView was bound here
                                // through Glide. Returning false lets it apply its default text
                                // binding to tv_text.
                                if (view instanceof ImageView) {
                                    ImageView iv = (ImageView) view;
                                    String url = (String) data;
                                    Glide
                                            .with(mContext)
                                            .load(url)
                                            .placeholder(R.mipmap.home_icon_default)
                                            .crossFade()
                                            .into(iv);
                                    return true;
                                }else {
                                    return false;
                                }
                            }
                        });

                        // A new adapter is installed on each successful reply.
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * position is boxed to become the map key that onPageSelected later looks up.
     */
    private void getBitmap(final Integer position, String url) {
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Runs once Glide delivers the decoded bitmap; the blurred copy, not the
                        // original, is stored.
                        Bitmap newBitmap = ImageFilter.blurBitmap(mContext, resource, 20f);
                        bannerBackBitmapMap.put(position, newBitmap);
                    }
                });
    }

    /**
     * Autoplay runs only while the fragment is started. mBanner is already set here, because
     * onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();   //开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();   //结束轮播
        mBanner.stopAutoPlay();
    }
}
