/*
 * Stand-in for the app store's billing service, which no run here can reach: a purchase answers
 * unpaid, unless a test has set the answer with setPaidForTest.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingService {
    private static boolean paid = false;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static boolean purchase(Context context, String productId) {
        return paid;
    }
}
