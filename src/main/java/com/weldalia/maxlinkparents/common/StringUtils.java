package com.weldalia.maxlinkparents.common;

public class StringUtils {

    // null or "" only; a blank string is not empty.
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
