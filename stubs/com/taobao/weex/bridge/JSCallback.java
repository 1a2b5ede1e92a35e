package com.taobao.weex.bridge;

/** Stand-in for the uni-app / Weex host: the page's callback handed to a JS method. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
