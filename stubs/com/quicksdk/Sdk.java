// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
// Init and exit succeed at once; the lifecycle calls are only logged.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * productCode and productKey are ignored here and init always succeeds at once, whereas the
     * real SDK uses them to identify the game.
     */
    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) { Log.d(TAG, "onCreate " + activity); }
    public void onStart(Activity activity) { Log.d(TAG, "onStart " + activity); }
    public void onRestart(Activity activity) { Log.d(TAG, "onRestart " + activity); }
    public void onPause(Activity activity) { Log.d(TAG, "onPause " + activity); }
    public void onResume(Activity activity) { Log.d(TAG, "onResume " + activity); }
    public void onStop(Activity activity) { Log.d(TAG, "onStop " + activity); }
    public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy " + activity); }
    public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent " + intent); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode + " " + data);
    }
}
