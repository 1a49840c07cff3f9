// Stand-in for SmartRefreshLayout's header type (the pull is drawn by SwipeRefreshLayout here).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
