/*
 * Holds the intent extra key for a screen's cache name and the view_type value that marks the home
 * list.
 */
package com.EvdeRio;

public class Constant {
    public static final String CACHE_NAME  = "cache_name";

    public static final String HOME_LIST_VIEW = "home_list_view";

}
