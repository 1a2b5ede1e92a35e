package com.taobao.weex;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the uni-app / Weex host: one page's instance. Components fire their events through
 * it; the host overrides {@link #fireEvent} to hand each event to the page.
 */
public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Drops every event; Weex passes it on to the page.
     */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
    }
}
