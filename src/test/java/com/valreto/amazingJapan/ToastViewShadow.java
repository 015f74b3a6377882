/*
 * Replaces Toast.makeText so each toast carries the platform's transient_notification layout, with
 * its message view showing the toast text, while ShadowToast still records the toast.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives Toast.makeText a view, as the platform does at targetSdk 28, so the app's
 * toast.getView().findViewById(android.R.id.message) works on the host.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The superclass's makeText builds the toast, so ShadowToast's counters and latest-toast
        // text stay correct for the tests.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // The layout is looked up by name in the android package through the system resources.
        int layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android");
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        return toast;
    }
}
