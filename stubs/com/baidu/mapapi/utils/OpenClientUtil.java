/*
 * Stand-in for Baidu map SDK's OpenClientUtil: sends the user to the Baidu Maps app's page in the
 * app store, so the app can be installed or updated. It starts an ACTION_VIEW Intent for the
 * store link, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class OpenClientUtil {

    private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

    private OpenClientUtil() {
    }

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + MAP_APP_PACKAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
