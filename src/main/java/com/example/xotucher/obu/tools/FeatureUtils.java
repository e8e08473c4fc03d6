/*
 * Answers two checks: whether an active network is connected, and whether the home feature switch
 * is on in the default preferences.
 */
package com.example.xotucher.obu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class FeatureUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 首页功能区是否开启（设置项 feature_enabled，默认关闭）
     */
    public static boolean isFeatureEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("feature_enabled", false);
    }
}
