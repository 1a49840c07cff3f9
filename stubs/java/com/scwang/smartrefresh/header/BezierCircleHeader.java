// Stand-in for SmartRefreshLayout's Bezier header: a plain view (SwipeRefreshLayout draws the spinner).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends View implements RefreshHeader {
    public BezierCircleHeader(Context context) {
        super(context);
    }
}
