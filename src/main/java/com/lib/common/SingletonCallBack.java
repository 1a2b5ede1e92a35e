package com.lib.common;

import com.taobao.weex.bridge.JSCallback;

/**
 * Keeps the page's callback of the last module call that opened a screen, so that the screen can
 * answer through it when its work is done.
 */
public class SingletonCallBack {
    /**
     * One holder per process, created on first use.
     */
    private static SingletonCallBack instance;
    private JSCallback callBack;

    public static synchronized SingletonCallBack getInstance() {
        if (instance == null) {
            instance = new SingletonCallBack();
        }
        return instance;
    }

    /**
     * A later call replaces the earlier callback, so only the newest page callback gets answered.
     */
    public void setCallBack(JSCallback callBack) {
        this.callBack = callBack;
    }

    public JSCallback getCallBack() {
        return callBack;
    }
}
