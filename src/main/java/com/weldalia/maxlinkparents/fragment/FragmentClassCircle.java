/*
 * A tab page that shows the bundled class circle page.
 */
package com.weldalia.maxlinkparents.fragment;

public class FragmentClassCircle extends BaseFragment {
    public FragmentClassCircle() {
        url = "file:///android_asset/web/page/classCircle/mljy_class_circle.html";
    }
}
