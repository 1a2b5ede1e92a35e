/*
 * Each call stores its arguments for the matching getter and, when a listener is set, calls it at
 * once on the caller's thread, where the SDK answers later, once its work is done.
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the streaming vendor's room SDK: keeps what it is told, answers through the listener, no network. */
public class TRTCCloud {
    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private int mScene;
    private TXCloudVideoView mLocalView;
    private boolean mLocalAudio;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> mSubStreamViews = new HashMap<>();
    private final Map<String, Integer> mSubStreamFillModes = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private boolean mMirror;
    private int[] mBeauty;
    private Bitmap mFilter;
    private int mVolumeInterval;
    private TRTCCloudDef.TRTCTranscodingConfig mMixConfig;

    public static TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mParams = params;
        mScene = scene;
        // Only non-zero ids and non-empty user and signature strings are required here; the SDK
        // also verifies the signature.
        boolean complete = params.sdkAppId != 0 && params.roomId != 0
                && params.userId != null && !params.userId.isEmpty()
                && params.userSig != null && !params.userSig.isEmpty();
        if (mListener != null) {
            mListener.onEnterRoom(complete ? 1 : -1); // elapsed ms, or an error code
        }
    }

    public void exitRoom() {
        mParams = null;
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    /**
     * frontCamera is ignored here; the SDK uses it to pick the front or back camera.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalView = view;
        if (mListener != null) {
            mListener.onCameraDidReady();
        }
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    /**
     * Empty here; the SDK swaps between the front and back cameras.
     */
    public void switchCamera() {
    }

    public void startLocalAudio() {
        mLocalAudio = true;
        if (mListener != null) {
            mListener.onMicDidReady();
        }
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mSubStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        mSubStreamViews.remove(userId);
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
        mSubStreamFillModes.put(userId, mode);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mEncParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setBeautyStyle(int style, int beauty, int whiteness, int ruddiness) {
        mBeauty = new int[]{style, beauty, whiteness, ruddiness};
    }

    public void setFilter(Bitmap bitmap) {
        mFilter = bitmap;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mVolumeInterval = intervalMs;
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mMixConfig = config;
        if (mListener != null) {
            mListener.onSetMixTranscodingConfig(0, "");
        }
    }

    public TRTCCloudListener getListener() { return mListener; }
    public TRTCCloudDef.TRTCParams getParams() { return mParams; }
    public int getScene() { return mScene; }
    public TXCloudVideoView getLocalView() { return mLocalView; }
    public boolean isLocalAudio() { return mLocalAudio; }
    public Map<String, TXCloudVideoView> getRemoteViews() { return mRemoteViews; }
    public Map<String, TXCloudVideoView> getSubStreamViews() { return mSubStreamViews; }
    public Map<String, Integer> getSubStreamFillModes() { return mSubStreamFillModes; }
    public TRTCCloudDef.TRTCVideoEncParam getEncParam() { return mEncParam; }
    public boolean isMirror() { return mMirror; }
    public int[] getBeauty() { return mBeauty; }
    public Bitmap getFilter() { return mFilter; }
    public int getVolumeInterval() { return mVolumeInterval; }
    public TRTCCloudDef.TRTCTranscodingConfig getMixConfig() { return mMixConfig; }
}
