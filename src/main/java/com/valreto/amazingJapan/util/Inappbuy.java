/*
 * Offers the remove-ads purchase: one button asks BillingService to buy "remove_ads" and shows a
 * toast with the outcome. A failed purchase stores nothing, so an earlier true value stays as it
 * was.
 */
package com.valreto.amazingJapan.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.valreto.amazingJapan.R;

/**
 * Remove-ads purchase screen. Only a paid answer from the billing service stores "ads" = true,
 * which hides the banners.
 */
public class Inappbuy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inappbuy);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingService.purchase(Inappbuy.this, "remove_ads")) {
                    // Kept in the persistent "config" preferences, so the purchase still counts
                    // after a restart.
                    PreferenceUtil.putBoolean(Inappbuy.this, "ads", true);
                    Toast.makeText(Inappbuy.this, "购买成功，广告已去除", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Inappbuy.this, "购买未完成，广告仍会显示", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
