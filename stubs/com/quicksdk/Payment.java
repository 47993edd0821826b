// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
// There is no billing here: every payment answers unpaid. The answer is posted to the main
// thread, as a real payment screen answers later, so it comes after the caller's own result.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(Sdk.TAG, "pay " + orderInfo + " " + gameRoleInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getPayNotifier().onFailed("unpaid: the stand-in has no billing", "",
                        "" + Extend.getInstance().getChannelType());
            }
        });
    }
}
