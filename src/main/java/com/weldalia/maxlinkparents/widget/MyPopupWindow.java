/*
 * Adds a hook that runs just before PopupWindow.dismiss, so the listener sees the window while it
 * is still showing.
 */
package com.weldalia.maxlinkparents.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that tells its listener just before each dismiss (JSInterface hides the soft
 * keyboard there).
 */
public class MyPopupWindow extends PopupWindow {

    private OnBeforeDismissListener mOnBeforeDismissListener;

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setOnBeforeDismissListener(OnBeforeDismissListener listener) {
        mOnBeforeDismissListener = listener;
    }

    @Override
    public void dismiss() {
        // The listener is optional; with none set, dismiss behaves as in PopupWindow.
        if (mOnBeforeDismissListener != null) {
            mOnBeforeDismissListener.onBeforeDismiss();
        }
        // super.dismiss comes after the listener, so work that needs the content view still in
        // place, such as hiding the keyboard, runs first.
        super.dismiss();
    }

    public interface OnBeforeDismissListener {
        void onBeforeDismiss();
    }
}
