/*
 * onCreate makes a PfHandlerImp, gives it this activity through init and then forwards every
 * callback to it after the matching super call. A Lua request is parsed on the caller's thread and
 * run by the bridge on the UI thread. Answers only come back when Lua polls getSdkRet.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: creates the SDK bridge, forwards Android's lifecycle to it, and offers the Lua side
 * its two static calls.
 */
public class AppActivity extends Activity {

    /**
     * Shared by the activity and both static calls. It is null until the first onCreate, so a
     * static call before that throws NullPointerException. Each onCreate replaces it, and results
     * still queued in the old bridge can no longer be read.
     */
    private static AsynSdkReq sdkReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkReq = new PfHandlerImp();
        sdkReq.init(this);
        sdkReq.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkReq.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkReq.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkReq.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkReq.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkReq.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkReq.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkReq.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkReq.onActivityResult(requestCode, resultCode, data);
    }

    // Called from Lua with a request such as {"cmd": 1, "info": {}}.
    public static void doSdkReq(String req) {
        try {
            // Bad JSON is caught below and only printed, so nothing is queued and the caller gets
            // no answer.
            final JSONObject jsConf = new JSONObject(req);
            // On the UI thread runOnUiThread runs the request at once, so an exception from the
            // bridge reaches the caller. From any other thread the request is posted, and posted
            // requests run in call order.
            sdkReq.curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdkReq.doSdkReq(jsConf);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Called from Lua: the next result, or null when none is queued.
    public static String getSdkRet() {
        return sdkReq.nextRet();
    }
}
