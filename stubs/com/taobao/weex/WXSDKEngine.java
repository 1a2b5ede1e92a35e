package com.taobao.weex;

/**
 * Stand-in for the uni-app / Weex host: the base of a module that a page calls. The host creates
 * the module with its no-arg constructor and then sets {@link DestroyableModule#mWXSDKInstance}.
 */
public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
