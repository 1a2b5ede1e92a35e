package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the streaming SDK's RTMP pusher. There is no camera, screen capture, encoder or
 * network here: it keeps what it is told and answers through the listener as a pusher would.
 */
public class TXLivePusher {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;

    public ITXLivePushListener listener;
    public TXLivePushConfig config;
    public TXCloudVideoView previewView;
    public boolean previewing;
    public boolean pushing;
    public String url;
    public boolean paused;
    public boolean muted;
    public boolean screenCapture;
    public boolean frontCamera = true;
    public boolean torch;
    public int quality;
    public boolean adjustBitrate;
    public boolean adjustResolution;
    public int renderRotation;
    public int[] beauty;
    public Bitmap filter;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        previewing = true;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        this.url = url;
        pushing = true;
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("EVT_MSG", "已连接服务器，开始推流");
            listener.onPushEvent(PUSH_EVT_PUSH_BEGIN, bundle);
        }
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void startScreenCapture() {
        screenCapture = true;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public void stopBGM() {
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean turnOnFlashLight(boolean enable) {
        torch = enable;
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.quality = quality;
        this.adjustBitrate = adjustBitrate;
        this.adjustResolution = adjustResolution;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        beauty = new int[]{style, beautyLevel, whitenessLevel, ruddinessLevel};
        return true;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void snapshot(ITXSnapshotListener snapshotListener) {
        boolean capturing = previewing || screenCapture;
        // Delivers a blank 64 by 64 bitmap while previewing or capturing the screen, and null
        // otherwise, all before snapshot returns.
        snapshotListener.onSnapshot(capturing ? Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888) : null);
    }
}
