// Stand-in for the QuickSDK channel SDK (a sign-in and billing service), written from PfHandlerImp's calls alone.
package com.quicksdk;

public class Extend {
    // The stand-in is no store's channel; it reports this fixed type.
    private static final int CHANNEL_TYPE = 0;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
