/*
 * Starts a UnionPay payment on the given activity, passing payConfig and mode straight through.
 */
package com.telvovex.sdk.local;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

public class UnionpayLocal {

    public static void run(Activity activity, String payConfig, String mode) {

        UPPayAssistEx.startPay(activity, null, null, payConfig, mode);
    }

}
