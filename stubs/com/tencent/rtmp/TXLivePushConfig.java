/*
 * Values are not checked; unset fields keep Java's zero, false or null defaults.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Stand-in for the streaming SDK's push settings: it keeps each value that its setters get. */
public class TXLivePushConfig {
    public int pauseTime;
    public int pauseFps;
    public Bitmap pauseImg;
    public boolean touchFocus;
    public boolean enableZoom;
    public boolean earMonitoring;
    public int homeOrientation;

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setEnableZoom(boolean enable) {
        enableZoom = enable;
    }

    public void enableAudioEarMonitoring(boolean enable) {
        earMonitoring = enable;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }
}
