/*
 * Stand-in for Baidu map SDK's MapView: a FrameLayout that layouts can inflate, holding one child
 * view as the map surface (callers attach touch listeners to getChildAt(0)) and one BaiduMap.
 * When the view is first laid out with a non-zero size it tells its map that the map is loaded.
 * A destroyed view no longer reports a load.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        addSurface(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSurface(context);
    }

    private void addSurface(Context context) {
        View surface = new View(context);
        addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here; the SDK shows or hides the scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only stops later load reports, while the SDK frees the map's resources here.
     */
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!destroyed && getWidth() > 0 && getHeight() > 0) {
            map.notifyMapLoaded();
        }
    }
}
