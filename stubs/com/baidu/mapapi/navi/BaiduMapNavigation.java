/*
 * Stand-in for Baidu map SDK's BaiduMapNavigation: hands a route to the Baidu Maps app (package
 * com.baidu.BaiduMap) with an ACTION_VIEW Intent limited to that package. The data Uri is
 * baidumap://map/walknavi for walking or baidumap://map/navi for driving, with the query
 * parameters origin and destination as "latitude,longitude" and, when given, origin_name and
 * destination_name. A route without both points is rejected with IllegalArgumentException; when no
 * installed app takes the Intent, BaiduMapAppNotSupportNaviException is thrown.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public final class BaiduMapNavigation {

    private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

    private BaiduMapNavigation() {
    }

    public static void openBaiduMapWalkNavi(NaviParaOption option, Context context) {
        openRoute("walknavi", option, context);
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        openRoute("navi", option, context);
    }

    private static void openRoute(String mode, NaviParaOption option, Context context) {
        if (option == null || option.getStartPoint() == null || option.getEndPoint() == null) {
            throw new IllegalArgumentException("a route needs a start point and an end point");
        }
        StringBuilder uri = new StringBuilder("baidumap://map/").append(mode)
                .append("?origin=").append(formatPoint(option.getStartPoint()))
                .append("&destination=").append(formatPoint(option.getEndPoint()));
        if (option.getStartName() != null) {
            uri.append("&origin_name=").append(Uri.encode(option.getStartName()));
        }
        if (option.getEndName() != null) {
            uri.append("&destination_name=").append(Uri.encode(option.getEndName()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(MAP_APP_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no installed app accepts the route", e);
        }
    }

    private static String formatPoint(LatLng point) {
        return point.latitude + "," + point.longitude;
    }
}
