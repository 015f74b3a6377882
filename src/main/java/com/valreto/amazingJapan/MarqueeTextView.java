package com.valreto.amazingJapan;

import android.support.v7.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    /**
     * Always reports focus so a marquee ellipsize keeps scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    protected MarqueeTextView(){
        super(null);
    }
}
