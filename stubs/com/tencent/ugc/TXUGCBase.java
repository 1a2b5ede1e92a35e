package com.tencent.ugc;

import android.content.Context;

/** Stand-in for the short-video SDK's licence entry: keeps the licence URL and key, checks nothing. */
public class TXUGCBase {
    private static TXUGCBase instance;
    public String licenceUrl;
    public String licenceKey;

    public static synchronized TXUGCBase getInstance() {
        if (instance == null) {
            instance = new TXUGCBase();
        }
        return instance;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
