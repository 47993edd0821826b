/*
 * Connects a JSON request interface to the QuickSDK platform SDK for login, logout, account
 * switching, payment, role reporting and exit. init stores the activity, registers one notifier
 * per SDK event and starts the SDK. After that, doSdkReq dispatches each parsed request by its
 * command code. Results usually arrive later through the notifiers, which reply with setRet: a
 * JSON string whose errno tells the outcome, with the command code as the last argument. The
 * switch-account notifier and doSdkLogin share isSwitchAccount and currentUserInfo, so a switch is
 * reported on the next login request.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class PfHandlerImp extends AsynSdkReq {

    private static final String productCode = "YOUR_PRODUCT_CODE";
    private static final String productKey = "YOUR_PRODUCT_KEY";

    /**
     * Set only by the switch-account success callback and cleared by the next doSdkLogin, so only
     * the first login request after a switch uses the cached user.
     */
    private boolean isSwitchAccount = false;
    /**
     * Holds the user from the last successful account switch. It is read only while
     * isSwitchAccount is true, and it is assigned together with that flag.
     */
    private UserInfo currentUserInfo;

    @Override
    public void init(Activity activity) {
        // Must be set before any notifier or request runs, because every SDK call and the exit
        // path use curActivity.
        curActivity = activity;

        // The notifiers must be registered before Sdk.init is called below, so that the SDK's init
        // and later events find their handlers.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        // Only records the outcome; no reply is sent for init, and no method in
                        // this class reads this flag.
                        isSdkInit = true;
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        isSdkInit = false;
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        JSONObject json = new JSONObject();
                        JSONObject extra = new JSONObject();

                        try {
                            // Login outcomes use errno 1 for success, 2 for cancel and 3 for
                            // failure, all replied under command code 1.
                            json.put("errno", 1);
                            json.put("uid", userInfo.getUID());
                            json.put("token", userInfo.getToken());
                            json.put("nickName", userInfo.getUserName());

                            // The channel type is converted to a string by concatenation and
                            // nested as a JSON string under "extra", not as an object, so the
                            // receiver must parse it a second time.
                            extra.put("channelUid", "" + Extend.getInstance().getChannelType());
                            json.put("extra", extra.toString());
                        } catch (JSONException e) {
                            // JSONObject.put with a non-null key and these values is not expected
                            // to throw. If it does, the partly filled JSON is still sent below.
                            e.printStackTrace();
                        }

                        // The last argument matches the login command code 1 in doSdkReq, so this
                        // asynchronous result answers that request.
                        setRet(1, 2, 0, json.toString(), 1);
                    }

                    @Override
                    public void onCancel() {
                        JSONObject json = new JSONObject();

                        try {
                            json.put("errno", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 1);
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        JSONObject json = new JSONObject();

                        try {
                            json.put("errno", 3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 1);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        JSONObject json = new JSONObject();

                        try {
                            // Logout replies use errno 21 for success and 23 for failure, under
                            // command code 8.
                            json.put("errno", 21);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 8);
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        JSONObject json = new JSONObject();

                        try {
                            json.put("errno", 23);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 8);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A switch completes a login by itself, so the user is cached and the next
                        // login request answers at once without showing the SDK login UI.
                        isSwitchAccount = true;
                        currentUserInfo = userInfo;

                        JSONObject json = new JSONObject();
                        try {
                            json.put("errno", 31);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Switch results go out under code 4, which doSdkReq never dispatches.
                        // They are unsolicited events with errno 31, 32 or 33.
                        setRet(1, 2, 0, json.toString(), 4);
                    }

                    @Override
                    public void onCancel() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errno", 32);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 4);
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errno", 33);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 4);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String channelOrderID, String extrasParams,
                                          String channelType) {
                        JSONObject json = new JSONObject();
                        try {
                            // Pay results use errno 11, 12 or 13 under command code 2. They follow
                            // the immediate code-2 reply that doSdkPay already sent.
                            json.put("errno", 11);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 2);
                    }

                    @Override
                    public void onCancel(String message) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errno", 12);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 2);
                    }

                    @Override
                    public void onFailed(String message, String extension, String channelType) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errno", 13);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        setRet(1, 2, 0, json.toString(), 2);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        // On a successful SDK exit, the activity is finished and the process ends
                        // here.
                        curActivity.finish();
                        System.exit(0);
                        setRet(1, 2, 0, null, 3);
                    }

                    @Override
                    public void onFailed(String message, String extension) {
                        // A failed SDK exit replies under code 3 with no JSON, and the game keeps
                        // running.
                        setRet(1, 2, 0, null, 3);
                    }
                });
        // Starts the SDK with the product credentials. The InitNotifier registered above reports
        // the result.
        Sdk.getInstance().init(curActivity, productCode, productKey);
    }

    @Override
    public void doSdkReq(JSONObject jsConf) {
        // A null from parseReq sends no reply at all. Otherwise mSdkCmd holds the command code
        // switched on below.
        JSONObject jsInfo = parseReq(jsConf);
        if (null == jsInfo) {
            return;
        }
        switch (mSdkCmd) {
            case 1:
                doSdkLogin(jsInfo);
                break;
            case 8:
                doSdkLogout();
                break;
            case 2:
                doSdkPay(jsInfo);
                break;
            case 3:
                doSdkQuit(jsInfo);
                break;
            case 5:
                sendRoleData(jsInfo);
                break;
            default:
                // Unknown commands are answered at once with no JSON, so the caller is not left
                // waiting.
                setRet(1, 2, 0, null, mSdkCmd);
                break;
        }
    }

    private void doSdkLogin(JSONObject jsInfo) {
        // Example: after a switch to user B, the next login request replies with B's uid, token
        // and name, and the flag drops to false. A later login request then calls the SDK again.
        if (isSwitchAccount){
            isSwitchAccount = false;
            JSONObject json = new JSONObject();
            JSONObject extra = new JSONObject();
            try {
                json.put("errno", 1);
                json.put("uid", currentUserInfo.getUID());
                json.put("token", currentUserInfo.getToken());
                json.put("nickName", currentUserInfo.getUserName());

                extra.put("channelUid", "" + Extend.getInstance().getChannelType());
                json.put("extra", extra.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setRet(1, 2, 0, json.toString(), 1);
        }else {
            // The result arrives later through the LoginNotifier registered in init, not from this
            // call.
            User.getInstance().login(curActivity);
        }
    }

    private void sendRoleData(JSONObject jsInfo) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(jsInfo.optString("srvId"));
        gameRoleInfo.setServerName(jsInfo.optString("srvName"));
        gameRoleInfo.setGameRoleName(jsInfo.optString("roleName"));
        gameRoleInfo.setGameRoleID(jsInfo.optString("roleId"));
        gameRoleInfo.setGameUserLevel(jsInfo.optString("roleLevel"));
        // Only the server, role name, role id, level and VIP level come from the request. The
        // balance and every field below are fixed values.
        gameRoleInfo.setGameBalance("5000");
        gameRoleInfo.setVipLevel(jsInfo.optString("vipLevel"));
        gameRoleInfo.setPartyName("无敌联盟");
        gameRoleInfo.setRoleCreateTime("1473141432");
        gameRoleInfo.setPartyId("1100");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("100");
        gameRoleInfo.setPartyRoleId("11");
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("18");
        gameRoleInfo.setProfession("法师");
        gameRoleInfo.setFriendlist("无");
        // 创建角色为true,进入角色为false
        if (jsInfo.optBoolean("isCreateRole")) {
            // The boolean tells the SDK whether the role was just created or only entered. A
            // missing "isCreateRole" reads as false.
            User.getInstance().setGameRoleInfo(curActivity, gameRoleInfo, true);
        } else {
            User.getInstance().setGameRoleInfo(curActivity, gameRoleInfo, false);
        }

        // The reply is sent straight after handing the data to the SDK. No SDK callback confirms
        // role reporting.
        setRet(1, 2, 0, null, 5);
    }

    private void doSdkLogout() {
        // The reply for code 8 comes from the LogoutNotifier, not from here.
        User.getInstance().logout(curActivity);
    }

    @Override
    protected void doSdkQuit(JSONObject jsInfo) {
        // When the SDK shows its own exit dialog, its ExitNotifier finishes the activity or
        // replies. Otherwise a local confirmation dialog is built from the request's strings.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(curActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
            try {
                // getString throws JSONException if "title", "msg", "ok" or "cancel" is missing.
                // The remaining setup is then skipped, but the dialog is still shown with whatever
                // was set.
                builder.setTitle(jsInfo.getString("title"));
                builder.setMessage(jsInfo.getString("msg"));

                builder.setPositiveButton(jsInfo.getString("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This path bypasses the ExitNotifier reply, because the activity is
                        // finished and the process ends right after the SDK exit call.
                        Sdk.getInstance().exit(curActivity);
                        curActivity.finish();
                        System.exit(0);
                    }
                });

                // Cancelling by back press, like the cancel button, only closes the dialog. This
                // branch sends no code-3 reply.
                builder.setCancelable(true);

                builder.setNegativeButton(jsInfo.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Showing a dialog on an activity that is finishing can fail on Android, so in that
            // case it is skipped.
            if (!curActivity.isFinishing()) {
                builder.show();
            }
        }
    }

    private void doSdkPay(JSONObject jsInfo) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(jsInfo.optString("srvId"));//设置所在区服id
        gameRoleInfo.setServerName(jsInfo.optString("srvName"));//设置所在区服名称
        gameRoleInfo.setGameRoleName(jsInfo.optString("roleName"));//设置角色名称
        gameRoleInfo.setGameRoleID(jsInfo.optString("roleId"));//设置角色id
        gameRoleInfo.setRoleCreateTime("1473141432");//设置角色创建时间
        gameRoleInfo.setGameUserLevel(jsInfo.optString("roleLevel"));//设置角色等级
        gameRoleInfo.setVipLevel(jsInfo.optString("vipLevel"));//设置角色VIP等级
        gameRoleInfo.setGameBalance("5000");//设置角色游戏币余额
        gameRoleInfo.setPartyName("xx联盟");//设置所在公会

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(jsInfo.optString("orderId"));
        orderInfo.setGoodsName(jsInfo.optString("productName"));
        orderInfo.setCount(1);//设置购买数量
        // productPrice must be a numeric string. A missing key gives "" from optString, and
        // Double.parseDouble then throws NumberFormatException out of this method.
        double money = Double.parseDouble(jsInfo.optString("productPrice"));
        // With a count of 1, the total and the unit price are the same value. For example, "6"
        // gives an amount of 6.0 and a price of 6.0.
        orderInfo.setAmount(money);//设置订单总价
        orderInfo.setGoodsID(jsInfo.optString("itemId"));
        orderInfo.setGoodsDesc(jsInfo.optString("productName"));
        orderInfo.setPrice(money);//设置商品单价
        orderInfo.setExtrasParams("额外参数");//设置额外参数

        // The SDK reports the payment outcome later through the PayNotifier registered in init.
        Payment.getInstance().pay(curActivity, orderInfo, gameRoleInfo);

        // This immediate code-2 reply with no JSON only signals that the order was handed to the
        // SDK. The errno-bearing result follows as a second code-2 reply.
        setRet(1, 2, 0, null, 2);
    }

    /**
     * Each lifecycle hook calls the superclass first and then forwards the event to the SDK with
     * the stored activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.getInstance().onCreate(curActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(curActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(curActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(curActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(curActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(curActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(curActivity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards activity results to the SDK so that its own screens, such as login or pay, can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(curActivity, requestCode, resultCode, data);
    }
}
