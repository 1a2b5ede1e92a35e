/*
 * These types hold fields only; no constructor here sets role or streamId, so they stay 0 and null
 * until assigned.
 */
package com.tencent.trtc;

import java.util.ArrayList;

/** Stand-in for the streaming vendor's room SDK: its constants and parameter types. */
public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_RESOLUTION_160_160 = 3;
    public static final int TRTC_VIDEO_RESOLUTION_480_480 = 7;
    public static final int TRTC_VIDEO_RESOLUTION_320_180 = 104;
    public static final int TRTC_VIDEO_RESOLUTION_320_240 = 56;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_VIDEO_RESOLUTION_640_480 = 62;
    public static final int TRTC_VIDEO_RESOLUTION_960_540 = 110;
    public static final int TRTC_VIDEO_RESOLUTION_1280_720 = 112;

    public static class TRTCParams {
        public int sdkAppId, roomId, role;
        public String userId, userSig, privateMapKey, businessInfo, streamId;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution, videoResolutionMode, videoFps, videoBitrate;
    }

    public static class TRTCTranscodingConfig {
        public int appId, bizId;
        public int videoWidth, videoHeight, videoBitrate, videoFramerate, videoGOP;
        public int audioSampleRate, audioBitrate, audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    public static class TRTCMixUser {
        public String userId, roomId;
        public int x, y, width, height, zOrder, streamType;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
