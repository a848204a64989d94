package com.lanleno.prayertimeslite.utils;

/**
 * Values shared by the screens: where the adhan sounds lie in the assets, and the request codes of
 * the activities started for a result.
 */
public class GlobalVariables {
    public static final String adhan_assets_folder = "adhan/";

    public static final int request_code_search = 100;
    public static final int request_code_offset = 101;
    public static final int request_code_settings = 102;
    public static final int request_code_athan = 103;
}
