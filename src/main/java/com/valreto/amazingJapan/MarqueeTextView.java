/*
 * Text view that always reports itself focused, so a marquee ellipsize can keep scrolling without
 * the view ever taking real focus.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    @Override
    public boolean isFocused() {
        return true;
    }

    public MarqueeTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
