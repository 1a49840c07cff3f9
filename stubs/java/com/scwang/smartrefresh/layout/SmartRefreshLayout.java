// Stand-in for SmartRefreshLayout: the support library's SwipeRefreshLayout does the pull and the spinner.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        // SwipeRefreshLayout has no load-more footer: nothing to switch.
    }

    @Override
    public void setRefreshHeader(RefreshHeader header) {
        // SwipeRefreshLayout draws its own spinner: the header is not used.
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        setColorSchemeResources(colorIds);
    }

    // (the full name: SwipeRefreshLayout's own OnRefreshListener hides the import here)
    @Override
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        // SwipeRefreshLayout does not report the header's movement: nothing to tell the listener.
    }

    @Override
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
