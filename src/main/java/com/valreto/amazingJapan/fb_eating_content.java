/*
 * Fragment whose view is the article detail layout, inflated without attaching to the container
 * because the fragment manager adds it.
 */
package com.valreto.amazingJapan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class fb_eating_content extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fb_content_eating_detail, container, false);
    }
}
