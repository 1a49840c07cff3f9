// Stand-in for SmartRefreshLayout's interface: the members FragmentHome calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Every member returns void here, whereas the library's RefreshLayout returns the layout so calls
 * can be chained.
 */
public interface RefreshLayout {
    void setEnableLoadMore(boolean enabled);

    void setRefreshHeader(RefreshHeader header);

    void setPrimaryColorsId(int... colorIds);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnMultiPurposeListener(SimpleMultiPurposeListener listener);

    void finishRefresh(boolean success);
}
