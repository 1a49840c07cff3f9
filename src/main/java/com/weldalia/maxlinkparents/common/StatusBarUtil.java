/*
 * Makes the status bar of the activity passed in fully transparent, with the layout drawn under
 * it.
 */
package com.weldalia.maxlinkparents.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Must be an Activity, since setStatusBarFullTransparent casts it to one to reach its window.
     */
    private Context mContext;

    public StatusBarUtil(Context context) {
        mContext = context;
    }

    /**
     * 全透明状态栏：布局延伸到状态栏下面
     */
    public void setStatusBarFullTransparent() {
        Window window = ((Activity) mContext).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared, as the lines above do.
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
