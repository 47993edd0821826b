/*
 * Drives AppActivity as Lua would: send JSON through doSdkReq, run the main looper so posted work
 * happens, then poll getSdkRet. The SDK's own answers are played by calling the notifiers kept in
 * the QuickSDK stub. What reached the SDK is checked in the stub's log under the tag "QuickSDK".
 * The errno values asserted here fix the answer codes: 1, 2 and 3 for login success, cancel and
 * failure; 11 and 13 for pay success and failure; 31 to 33 for switch account; 21 for command 8.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private ActivityController<AppActivity> controller;

    /**
     * setup() drives the activity from create through resume, so every test gets a new static
     * bridge. Its notifiers are already set in the stub before the test body calls them.
     */
    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Idles the main looper first, because requests posted from other threads and the stub's
     * posted pay answer only run then. Returns null when the queue is empty.
     */
    private static JSONObject next() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String ret = AppActivity.getSdkRet();
        return ret == null ? null : new JSONObject(ret);
    }

    /**
     * The result's "data" is itself a JSON string, so it is parsed a second time. Use this only
     * for results whose data is set.
     */
    private static JSONObject nextData(int cmd) throws Exception {
        JSONObject ret = next();
        assertEquals(cmd, ret.getInt("cmd"));
        return new JSONObject(ret.getString("data"));
    }

    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void androidStartsAppActivityWhichInitsTheSdkAndForwardsOnCreate() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.cocos2dx.lua");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(sdkLog().startsWith("onCreate "));
        AppActivity.doSdkReq("{\"cmd\": 8, \"info\": {}}");
        assertEquals(21, nextData(8).getInt("errno"));
    }

    @Test
    public void failedInitLeavesRequestsUnanswered() throws Exception {
        QuickSDK.getInstance().getInitNotifier().onFailed("no network", "");
        AppActivity.doSdkReq("{\"cmd\": 1, \"info\": {}}");
        assertNull(next());
    }

    @Test
    public void loginAnswersTheGuestUserWithChannelUidAsAJsonString() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 1, \"info\": {}}");
        JSONObject data = nextData(1);
        assertEquals(1, data.getInt("errno"));
        assertFalse(data.getString("uid").isEmpty());
        assertFalse(data.getString("token").isEmpty());
        assertTrue(data.getString("nickName").startsWith("guest-"));
        assertEquals("0", new JSONObject(data.getString("extra")).getString("channelUid"));
        assertNull(next());
    }

    @Test
    public void loginCancelAndFailureAnswerErrno2And3() throws Exception {
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onFailed("denied", "");
        assertEquals(2, nextData(1).getInt("errno"));
        assertEquals(3, nextData(1).getInt("errno"));
    }

    @Test
    public void switchedAccountIsReplayedOnTheNextLoginOnly() throws Exception {
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2", "n2"));
        assertEquals(31, nextData(4).getInt("errno"));
        AppActivity.doSdkReq("{\"cmd\": 1, \"info\": {}}");
        JSONObject data = nextData(1);
        assertEquals("u2", data.getString("uid"));
        assertEquals("t2", data.getString("token"));
        assertEquals("n2", data.getString("nickName"));
        assertNull(next());
        AppActivity.doSdkReq("{\"cmd\": 1, \"info\": {}}");
        assertNotEquals("u2", nextData(1).getString("uid"));

        QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("denied", "");
        assertEquals(32, nextData(4).getInt("errno"));
        assertEquals(33, nextData(4).getInt("errno"));
    }

    @Test
    public void payAnswersStartedThenUnpaid() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 2, \"info\": {\"orderId\": \"o1\", \"productPrice\": \"6\"}}");
        assertEquals("{\"result\":1,\"kind\":2,\"code\":0,\"data\":null,\"cmd\":2}", AppActivity.getSdkRet());
        assertEquals(13, nextData(2).getInt("errno"));
        assertTrue(sdkLog().contains("cpOrderID=o1"));
        assertTrue(sdkLog().contains("amount=6.0"));

        QuickSDK.getInstance().getPayNotifier().onSuccess("c1", "", "0");
        assertEquals(11, nextData(2).getInt("errno"));
    }

    @Test
    public void payWithoutPriceThrowsBeforeAnyPayment() throws Exception {
        assertThrows(NumberFormatException.class, () -> AppActivity.doSdkReq("{\"cmd\": 2, \"info\": {}}"));
        assertNull(next());
        assertFalse(sdkLog().contains("pay "));
    }

    @Test
    public void roleDataReachesTheSdkWithTheCreateRoleFlag() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 5, \"info\": {\"roleId\": \"r7\", \"isCreateRole\": true}}");
        assertTrue(next().isNull("data"));
        assertTrue(sdkLog().contains("gameRoleID=r7"));
        assertTrue(sdkLog().contains("isCreateRole=true"));
        AppActivity.doSdkReq("{\"cmd\": 5, \"info\": {\"roleId\": \"r7\"}}");
        assertEquals(5, next().getInt("cmd"));
        assertTrue(sdkLog().contains("isCreateRole=false"));
    }

    @Test
    public void quitShowsTheRequestsDialogAndCancelDoesNothing() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 3, \"info\": {\"title\": \"Quit\", \"msg\": \"Leave?\", \"ok\": \"Yes\", \"cancel\": \"No\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void quitWithAMissingKeyKeepsWhatWasSetBeforeIt() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 3, \"info\": {\"title\": \"Quit\", \"ok\": \"Yes\", \"cancel\": \"No\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Quit", shadowOf(dialog).getTitle().toString());
        assertEquals("", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void unknownCommandIsEchoedWithoutData() throws Exception {
        AppActivity.doSdkReq("{\"cmd\": 99, \"info\": {}}");
        JSONObject ret = next();
        assertEquals(99, ret.getInt("cmd"));
        assertTrue(ret.isNull("data"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        controller.pause().stop().restart().start().resume().newIntent(new Intent("x")).destroy();
        String log = sdkLog();
        for (String call : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onDestroy"}) {
            assertTrue(call, log.contains(call + " "));
        }
    }

    @Test
    public void luaRequestsRunOnTheUiThreadAndResultsComeInOrder() throws Exception {
        AppActivity.doSdkReq("not json");
        Thread lua = new Thread(() -> {
            AppActivity.doSdkReq("{\"cmd\": 7, \"info\": {}}");
            AppActivity.doSdkReq("{\"cmd\": 9, \"info\": {}}");
        });
        lua.start();
        lua.join();
        assertNull(AppActivity.getSdkRet());
        assertEquals(7, next().getInt("cmd"));
        assertEquals(9, next().getInt("cmd"));
        assertNull(next());
    }
}
