// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
// Login signs in a local guest user, kept on this device; logout always succeeds.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("quicksdk_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("guestUid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("guestUid", uid).apply();
        }
        QuickSDK.getInstance().getLoginNotifier()
                .onSuccess(new UserInfo(uid, UUID.randomUUID().toString(), "guest-" + uid.substring(0, 8)));
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    /**
     * This stub only logs the role data, whereas the real SDK submits it to the channel.
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + gameRoleInfo + " isCreateRole=" + isCreateRole);
    }
}
