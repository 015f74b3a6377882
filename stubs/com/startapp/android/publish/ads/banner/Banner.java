/*
 * Stand-in for StartApp's Banner: a plain view that shows no ad. It takes no space when its size
 * is wrap_content and draws nothing; showBanner makes it visible and hideBanner removes it from
 * the layout (GONE).
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    /**
     * Measures zero under wrap_content because no ad loads here, unlike StartApp's banner, which
     * sizes itself to its ad.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
