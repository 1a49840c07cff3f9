/*
 * Builds a log tag from a class name; LogUtil.class gives "maxlink_parents_LogUtil".
 */
package com.weldalia.maxlinkparents.common;

public class LogUtil {

    public static String makeAppLogTag(Class clazz) {

        return "maxlink_parents_" + clazz.getSimpleName();

    }
}
