package com.weldalia.maxlinkparents.fragment;

/**
 * Attendance tab: declared only, no tab shows it.
 */
public class FragmentAtt extends BaseFragment {
}
