// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String extension);
}
