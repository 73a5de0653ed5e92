/*
 * Two static mutable flags; MAIL_ENABLE starts false by default.
 */
package com.ralnerel.ai.android.servicemanager;

public class GlobalConfig {
    public static boolean MAIL_ENABLE;
    public static boolean NEW_VERSION_SEARCH = false; //使用新版搜索
}
