// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String channelOrderID, String extrasParams, String channelType);

    void onCancel(String message);

    void onFailed(String message, String extension, String channelType);
}
