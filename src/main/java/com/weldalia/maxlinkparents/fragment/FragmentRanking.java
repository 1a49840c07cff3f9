/*
 * Ranking page: points the inherited url at the bundled ranking web page.
 */
package com.weldalia.maxlinkparents.fragment;

public class FragmentRanking extends BaseFragment {
    public FragmentRanking() {
        url = "file:///android_asset/web/page/ranking/mljy_rank_list.html";
    }
}
