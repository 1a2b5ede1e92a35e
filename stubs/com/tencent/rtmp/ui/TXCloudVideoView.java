package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the streaming SDK's video view: a plain FrameLayout that the SDK renders into. */
public class TXCloudVideoView extends FrameLayout {
    /**
     * Unlike the SDK's view, there is no XML-inflation constructor.
     */
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
