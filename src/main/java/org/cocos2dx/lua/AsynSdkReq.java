/*
 * Subclasses begin each request with parseReq, which records the command and returns its info, and
 * answer with setRet. The answers wait in a queue that is filled on the UI thread and may be
 * drained from the Lua thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base of the SDK bridge: parses the Lua side's requests and queues the results that the Lua
 * side reads back in the order they were set. The lifecycle hooks do nothing here.
 */
public abstract class AsynSdkReq {

    protected Activity curActivity;
    protected boolean isSdkInit = false;
    protected int mSdkCmd;

    /**
     * Concurrent because setRet and nextRet can run on different threads. It is unbounded, so
     * answers that are never polled pile up.
     */
    private final ConcurrentLinkedQueue<String> results = new ConcurrentLinkedQueue<String>();

    public abstract void init(Activity activity);

    public abstract void doSdkReq(JSONObject jsConf);

    protected abstract void doSdkQuit(JSONObject jsInfo);

    /**
     * Records cmd before the init check, so mSdkCmd is current even when null is returned. optInt
     * gives 0 for a missing cmd, and an info that is missing or not an object also gives null.
     * Example: {"cmd": 1} before init sets mSdkCmd to 1 and returns null.
     */
    protected JSONObject parseReq(JSONObject jsConf) {
        mSdkCmd = jsConf.optInt("cmd");
        if (!isSdkInit) {
            return null;
        }
        return jsConf.optJSONObject("info");
    }

    protected void setRet(int result, int kind, int code, String data, int cmd) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("kind", kind);
            json.put("code", code);
            // JSONObject.put with a null value removes the key, so JSONObject.NULL is used to keep
            // "data":null in the string. For example, setRet(1, 2, 0, null, 2) gives
            // {"result":1,"kind":2,"code":0,"data":null,"cmd":2}.
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.add(json.toString());
    }

    public String nextRet() {
        return results.poll();
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
