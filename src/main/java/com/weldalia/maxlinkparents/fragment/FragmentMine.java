/*
 * Mine tab page: points the inherited url at the bundled mine web page.
 */
package com.weldalia.maxlinkparents.fragment;

public class FragmentMine extends BaseFragment {
    public FragmentMine() {
        url = "file:///android_asset/web/page/mine/mljy_mine.html";
    }
}
