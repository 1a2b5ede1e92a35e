package com.taobao.weex.ui.action;

/** Stand-in for the uni-app / Weex host: what the page's layout says of one component. */
public class BasicComponentData {
    private final String mRef;

    /**
     * Ignores componentType and parentRef, unlike Weex, which keeps both.
     */
    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
    }

    public String getRef() {
        return mRef;
    }
}
