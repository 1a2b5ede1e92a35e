package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for the streaming SDK's entry point. It keeps the licence URL and key that it is given;
 * no key is made and nothing checks it.
 */
public class TXLiveBase {
    private static TXLiveBase instance;
    public String licenceUrl;
    public String licenceKey;

    public static synchronized TXLiveBase getInstance() {
        if (instance == null) {
            instance = new TXLiveBase();
        }
        return instance;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
