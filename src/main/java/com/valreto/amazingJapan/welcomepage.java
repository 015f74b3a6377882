/*
 * Shows the welcome layout; the enter button finishes this activity and reveals the activity that
 * started it.
 */
package com.valreto.amazingJapan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Welcome screen that MainActivity opens on top of the tabs; its button closes it, which returns
 * the user to the tabs.
 */
public class welcomepage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent is started; finishing is enough, because the tabs are still below in
                // the back stack.
                finish();
            }
        });
    }
}
