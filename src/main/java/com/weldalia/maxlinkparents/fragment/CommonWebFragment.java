/*
 * A BaseFragment page that MainActivity stacks over its tabs, built from string arguments. url and
 * type give the address through pageUrl, and enableSlideClose turns on a right swipe that asks
 * MainActivity to remove the last common fragment. The fragment also holds media picked through
 * Phoenix, whose results arrive in onActivityResult under JSInterface.REQUESTCODE_PICK_MEDIA. It
 * pushes their paths to the page's setSelectedMedia function, and deleteMedia edits that list from
 * the page. The goBack fields are only stored and read here.
 */
package com.weldalia.maxlinkparents.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A page opened over the tabs in MainActivity, from the arguments url, type and enableSlideClose.
 */
public class CommonWebFragment extends BaseFragment {
    private boolean enableSlideClose;
    /**
     * Set once a swipe has closed the page, so the further scroll and fling events of the same
     * gesture don't remove a second fragment.
     */
    private boolean closing;
    /**
     * Starts empty, so getMediaSelectList and showSelectedMedia work before any pick.
     */
    private List<MediaEntity> mediaSelectList = new ArrayList<>();
    private String goBackFunctionName;
    private String goBackFunctionParams;

    /**
     * Type "local" means a page under the app's assets, any other type the url as given.
     */
    public static String pageUrl(String url, String type) {
        if ("local".equals(type)) {
            return "file:///android_asset/web/" + url;
        }
        return url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Set in onCreate, so url is ready before BaseFragment.onCreateView loads it.
            url = pageUrl(args.getString("url"), args.getString("type"));
            // The arguments are strings, so only the exact text "true" turns sliding on.
            enableSlideClose = "true".equals(args.getString("enableSlideClose"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super creates and loads the WebView, so webView is set before the listener is attached
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (enableSlideClose) {
            // a swipe to the right over a third of the width closes the page
            final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // onScroll fires during the drag, so the page can close before the finger
                    // lifts; onFling covers a quick swipe.
                    return slideClose(e1, e2);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return slideClose(e1, e2);
                }
            });
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning false leaves the event to the WebView, so scrolling and taps in
                    // the page keep working while the detector only watches.
                    return false;
                }
            });
        }
        return view;
    }

    private boolean slideClose(MotionEvent e1, MotionEvent e2) {
        // e1 can be null when the gesture's down event was not seen. e.g. on a 1080-pixel-wide
        // view the finger must be more than 360 pixels right of where it went down; leftward or
        // vertical moves never qualify.
        if (closing || e1 == null || e2.getX() - e1.getX() <= webView.getWidth() / 3f) {
            return false;
        }
        closing = true;
        ((MainActivity) getActivity()).removeLastCommonFragment();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick replaces the list; a cancelled pick keeps the earlier selection.
        if (requestCode == JSInterface.REQUESTCODE_PICK_MEDIA && resultCode == Activity.RESULT_OK) {
            mediaSelectList = Phoenix.result(data);
            showSelectedMedia();
        }
    }

    public List<MediaEntity> getMediaSelectList() {
        return mediaSelectList;
    }

    public void deleteMedia(int position) {
        // position indexes the current list, and the page is then sent the shortened list.
        mediaSelectList.remove(position);
        showSelectedMedia();
    }

    // gives the page the local paths joined by '*'
    private void showSelectedMedia() {
        StringBuilder paths = new StringBuilder();
        for (MediaEntity media : mediaSelectList) {
            if (paths.length() > 0) {
                paths.append('*');
            }
            paths.append(media.getLocalPath());
        }
        // Backslashes are doubled before quotes are escaped so that the added backslashes aren't
        // doubled again; the text stays a valid single-quoted JavaScript string, e.g. it's becomes
        // it\'s.
        final String js = "javascript:setSelectedMedia('"
                + paths.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
        // deleteMedia comes from the JavaScript thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    public String getGoBackFunctionName() {
        return goBackFunctionName;
    }

    public void setGoBackFunctionName(String goBackFunctionName) {
        this.goBackFunctionName = goBackFunctionName;
    }

    public String getGoBackFunctionParams() {
        return goBackFunctionParams;
    }

    public void setGoBackFunctionParams(String goBackFunctionParams) {
        this.goBackFunctionParams = goBackFunctionParams;
    }
}
