/*
 * Embeds the shared TRTCCloud SDK instance in a Weex component that renders into a
 * TXCloudVideoView host view. Weex props either push settings straight to the SDK (beauty,
 * encoder, mirror, preview, audio, remote views, filter, volume evaluation) or store credentials
 * and room data in fields that joinRoom reads later. joinRoom installs the inner listener, which
 * turns each overridden SDK callback into a "statechange" event carrying a "detail" object. Camera
 * and microphone use go through runtime permission requests, and onRequestPermissionsResult chains
 * whichever of the two is still pending. Setting cloudMixtures rebuilds the whole cloud mixing
 * layout from the current resolution preset and a JSON array of sub-pictures. Credential props
 * must be set before joinRoom, and leaveRoom destroys the shared instance.
 */
package com.tencent.liteav.trtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.trtc.debug.GenerateTestUserSig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TXPlayView extends WXComponent<TXCloudVideoView> {
    /**
     * Position and size of the main picture inside the cloud mix. Only updateCloudMixtureParams
     * reads them, and values of zero or below mean the preset layout is used; changing them takes
     * effect only when cloudMixtures is set again.
     */
    private int _videoX;
    private int _videoY;
    private int _videoWidth;
    private int _videoHeight;
    /**
     * App id written into the transcoding config, kept apart from _appId, which goes into the
     * enter-room parameters.
     */
    private int _txAppId;

    private String _userId;
    private String _userSig;
    /**
     * Read by joinRoom for TRTCParams, and together with _appKey it feeds the test signature
     * helper when no userSig was given.
     */
    private Integer _appId;
    private Integer _roomId;
    private String _appKey;
    /**
     * Copied into the transcoding config by updateCloudMixtureParams; defaults to 0 when the prop
     * is never set.
     */
    private Integer _bizId = 0;
    /**
     * Defaults let joinRoom work without role or scene props: the anchor role in the video-call
     * scene.
     */
    private Integer _role = TRTCCloudDef.TRTCRoleAnchor;
    private Integer _scene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
    /**
     * Passed as-is into TRTCParams, so the empty default is what the SDK receives when the prop is
     * absent.
     */
    private String _privateMapKey = "";

    private Boolean _enableLocalPreview;
    private Boolean _enableLocalAudio;
    private Boolean _mirror;
    private String _filterFile;
    /**
     * The four beauty values stay null until their props arrive; setBeautyStyle is called only
     * once all four are non-null, so the first call happens when the last of them is set.
     */
    private Integer _beatyStyle;
    private Integer _beauty;
    private Integer _whiteness;
    private Integer _ruddiness;
    /**
     * Encoder defaults; each encoder setter sends all four values, so these fill in any that were
     * never set. _videoResolution also picks the preset in updateCloudMixtureParams.
     */
    private Integer _videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
    private Integer _videoBitrate = 550;
    private Integer _videoFps = 15;
    private Integer _resMode = TRTCCloudDef.TRTC_RESOLUTION_MODE_PORTRAIT;

    private String _remoteUserId;
    private String _remoteSubStreamUserId;
    /**
     * Fill mode for the remote sub-stream; the non-null default lets setRemoteSubStreamUserId
     * start the view without this prop being set.
     */
    private Integer _remoteSubStreamModel = 0;
    /**
     * JSON array text describing the sub-pictures of the cloud mix, parsed by
     * updateCloudMixtureParams.
     */
    private String _cloudMixtures;

    /**
     * An empty value means joinRoom leaves the stream id in TRTCParams unset.
     */
    private String _streamId = "";
    /**
     * Zero keeps volume evaluation off; only a positive value turns it on.
     */
    private Integer _volumeEvaluation = 0;

    /**
     * True while a permission dialog started by startLocalPreview or requestAudio is pending;
     * blocks a second dialog and is cleared when any result arrives.
     */
    private boolean mIsRequest = false;
    /**
     * Set once a result for that permission code arrives, so the chaining in
     * onRequestPermissionsResult never asks for the same permission twice.
     */
    private boolean mIsRequestAudioFinish = false;
    private boolean mIsRequestVideoFinish = false;
    /**
     * Record that preview or local audio was asked for through the props, so the result handler
     * knows to chain the other permission request.
     */
    private boolean mNeedVideo = false;
    private boolean mNeedAudio = false;
    /**
     * Tracks whether a "statechange" handler is registered, updated by addEvent and removeEvent.
     */
    private boolean _statechange;

    /**
     * Request codes that tell onRequestPermissionsResult whether a camera or microphone result has
     * arrived.
     */
    private static final int RESULT_CODE_STARTCAMERA = 1;
    private static final int RESULT_CODE_STARTAUDIO = 2;

    /**
     * Each override builds a "detail" object whose "type" is the callback name plus the callback's
     * arguments under short keys, wraps it under "detail" and fires "statechange" on the outer
     * component, so script sees every SDK notification through one event.
     */
    private class TXTRTCCloudListenerImpl extends TRTCCloudListener {

        @Override
        public void onEnterRoom(long result) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onEnterRoom");
                // The enter-room result value is forwarded unchanged under "code".
                detail.put("code", result);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onWarning");
                detail.put("code", warningCode);
                detail.put("message", warningMsg);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onFirstVideoFrame");
                // Only stream type and frame size go into the detail; the userId argument is not
                // added.
                detail.put("streamType", streamType);
                detail.put("width", width);
                detail.put("height", height);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onExitRoom");
                // The exit reason is reported under "code", the same key the other callbacks use
                // for their result or reason.
                detail.put("code", reason);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserEnter(String userId) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onUserEnter");
                detail.put("userId", userId);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserExit(String userId, int reason) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onUserExit");
                detail.put("userId", userId);
                // The leave reason goes under "code", next to the user who left.
                detail.put("code", reason);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onSwitchRole(int result, String message) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type","onSwitchRole");
                // The switch-role result and its message are forwarded unchanged for script to
                // check.
                detail.put("code", result);
                detail.put("message", message);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onConnectOtherRoom(String userId, int result, String message) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onConnectOtherRoom");
                detail.put("userId", userId);
                // The result of connecting to another room goes under "code" with the SDK message
                // under "message".
                detail.put("code", result);
                detail.put("message", message);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onDisConnectOtherRoom(int result, String message) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onDisConnectOtherRoom");
                detail.put("code", result);
                detail.put("message", message);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onRemoteUserEnterRoom");
                detail.put("userId", userId);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onRemoteUserLeaveRoom");
                detail.put("userId", userId);
                // Same shape as onUserExit: userId plus the reason under "code".
                detail.put("code", reason);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onUserVideoAvailable");
                detail.put("userId", userId);
                // The boolean flag is passed through, so script sees both when the video starts
                // and when it stops.
                detail.put("available", available);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onUserSubStreamAvailable");
                detail.put("userId", userId);
                // Sub-stream availability is reported in the same shape as main video
                // availability, under its own type.
                detail.put("available", available);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onUserAudioAvailable");
                detail.put("userId", userId);
                // Audio availability is reported in the same shape as the video variants.
                detail.put("available", available);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onFirstAudioFrame");
                detail.put("userId", userId);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onSendFirstLocalVideoFrame");
                // Only the stream type is known for the first local frame, so that is all the
                // detail carries.
                detail.put("streamType", streamType);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onSendFirstLocalAudioFrame");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onConnectionLost() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onConnectionLost");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onTryToReconnect() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onTryToReconnect");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onConnectionRecovery() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onConnectionRecovery");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onCameraDidReady() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onCameraDidReady");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onMicDidReady() {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onMicDidReady");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onAudioRouteChanged");
                // The new route is reported as "route" and the previous one as "fromRoute".
                detail.put("route", newRoute);
                detail.put("fromRoute", oldRoute);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onSetMixTranscodingConfig");
                // The SDK error code is reported under "status" and its text under "errMsg".
                detail.put("status", errCode);
                detail.put("errMsg", errMsg);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                // One entry is built per volume info, in the order the SDK gives; the list goes
                // under "userVolumes" next to "totalVolume".
                List<com.alibaba.fastjson.JSONObject> array = new ArrayList<>();
                for (TRTCCloudDef.TRTCVolumeInfo volumeInfo: userVolumes) {
                    com.alibaba.fastjson.JSONObject volume = new com.alibaba.fastjson.JSONObject();
                    // An entry whose userId is null carries only its volume.
                    if(volumeInfo.userId != null){
                        volume.put("userId", volumeInfo.userId);
                    }
                    volume.put("volume",volumeInfo.volume);
                    array.add(volume);
                }
                detail.put("userVolumes", array);
                detail.put("totalVolume", totalVolume);
                detail.put("type", "onUserVoiceVolume");
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onRecvCustomCmdMsg");
                detail.put("userId", userId);
                detail.put("cmdID", cmdID);
                detail.put("seq", seq);
                // The payload bytes become text through new String(byte[]), which uses the
                // platform default charset.
                detail.put("message", new String(message));
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onMissCustomCmdMsg");
                detail.put("userId", userId);
                detail.put("cmdID", cmdID);
                detail.put("errCode", errCode);
                detail.put("missed", missed);
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject eventObj = new com.alibaba.fastjson.JSONObject();
            try {
                detail.put("type", "onRecvSEIMsg");
                detail.put("userId", userId);
                // The SEI payload is turned into text the same way as custom command messages,
                // with the default charset.
                detail.put("message", new String(message));
                eventObj.put("detail", detail);
                TXPlayView.this.fireEvent("statechange", eventObj);
            } catch (com.alibaba.fastjson.JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Replaced by a new listener instance on every joinRoom call.
     */
    private TRTCCloudListener mTRTCListener;

    public TXPlayView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TXPlayView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        // This view is the render target for the local preview and for both remote views started
        // by this component.
        return new TXCloudVideoView(context);
    }

    @WXComponentProp(name = "beatyStyle")
    public void setBeatyStyle(Integer beatyStyle) {
        this._beatyStyle = beatyStyle;
        // Returning early until all four values exist avoids passing null into setBeautyStyle,
        // which takes the four values together.
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TRTCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness,_ruddiness);
    }

    @WXComponentProp(name = "beauty")
    public void setBeauty(Integer beauty) {
        this._beauty = beauty;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TRTCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness,_ruddiness);
    }

    @WXComponentProp(name = "whiteness")
    public void setWhiteness(Integer whiteness) {
        this._whiteness = whiteness;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TRTCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness,_ruddiness);
    }

    @WXComponentProp(name = "ruddiness")
    public void setRuddiness(Integer ruddiness) {
        this._ruddiness = ruddiness;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TRTCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness,_ruddiness);
    }

    @WXComponentProp(name = "enableLocalPreview")
    public void setEnableLocalPreview(Boolean enableLocalPreview) {
        this._enableLocalPreview = enableLocalPreview;
        // True marks video as needed, so an audio permission result can chain a camera request;
        // false stops the preview at once.
        if (_enableLocalPreview) {
            this.mNeedVideo = true;
            startLocalPreview();
        } else {
            stopLocalPreview();
        }
    }

    @WXComponentProp(name = "enableLocalAudio")
    public void setEnableLocalAudio(Boolean enableLocalAudio) {
        this._enableLocalAudio = enableLocalAudio;
        // Audio is requested and started in the same step; if permission is still missing, the
        // result handler calls startLocalAudio again once it is granted and _enableLocalAudio is
        // still TRUE.
        if (_enableLocalAudio) {
            this.mNeedAudio = true;
            requestAudio();
            TRTCCloud.sharedInstance(getContext()).startLocalAudio();
        } else {
            TRTCCloud.sharedInstance(getContext()).stopLocalAudio();
        }
    }

    @WXComponentProp(name = "mirror")
    public void setMirror(Boolean mirror) {
        this._mirror = mirror;
        // The mirror flag goes straight to the video encoder.
        TRTCCloud.sharedInstance(getContext()).setVideoEncoderMirror(_mirror);
    }

    @WXComponentProp(name = "remoteUserId")
    public void setRemoteUserId(String remoteUserId) {
        this._remoteUserId = remoteUserId;
        // A null or empty id is ignored, and no running remote view is stopped.
        if (_remoteUserId == null || _remoteUserId.length() == 0) {
            return;
        }
        startRemoteView(_remoteUserId);
    }

    @WXComponentProp(name = "remoteSubStreamUserId")
    public void setRemoteSubStreamUserId(String remoteSubStreamUserId) {
        this._remoteSubStreamUserId = remoteSubStreamUserId;
        // Starts only when both the user id and the fill mode are non-null; the fill mode defaults
        // to 0, so normally the id decides.
        if (_remoteSubStreamUserId == null || _remoteSubStreamModel == null) {
            return;
        }

        startRemoteSubStreamView(_remoteSubStreamUserId);
        // The fill mode is applied right after the sub-stream view is started for the same user.
        TRTCCloud.sharedInstance(getContext()).setRemoteSubStreamViewFillMode(_remoteSubStreamUserId, _remoteSubStreamModel);
    }

    @WXComponentProp(name = "cloudMixtures")
    public void setCloudMixtures(String cloudMixtures) {
        _cloudMixtures = cloudMixtures;
        // Null or empty text leaves the current mix untouched; any other value rebuilds and
        // resends the whole mix config.
        if (_cloudMixtures != null && !_cloudMixtures.equals("")) {
            updateCloudMixtureParams();
        }
    }

    @WXComponentProp(name = "streamId")
    public void setStreamId(String streamId) {
        // Read only by joinRoom, so changing it after entering a room has no effect until the next
        // join.
        _streamId = streamId;
    }

    @WXComponentProp(name = "appId")
    public void setAppId(Integer appId) {
        // Stored only; joinRoom reads it when building TRTCParams.
        this._appId = appId;
    }

    @WXComponentProp(name = "txAppId")
    public void setTXAppId(Integer txAppId) {
        // Stored only; used by the next updateCloudMixtureParams run.
        this._txAppId = txAppId;
    }

    @WXComponentProp(name = "videoX")
    public void setVideoX(Integer videoX) {
        // Stored only; the mix layout reads it the next time cloudMixtures is set.
        this._videoX = videoX;
    }

    @WXComponentProp(name = "videoY")
    public void setVideoY(Integer videoY) {
        this._videoY = videoY;
    }

    @WXComponentProp(name = "videoWidth")
    public void setVideoWidth(Integer videoWidth) {
        this._videoWidth = videoWidth;
    }

    @WXComponentProp(name = "videoHeight")
    public void setVideoHeight(Integer videoHeight) {
        this._videoHeight = videoHeight;
    }

    @WXComponentProp(name = "appKey")
    public void setAppKey(String appKey) {
        // Only used when userSig is empty, as input to the test signature helper in joinRoom.
        this._appKey = appKey;
    }

    @WXComponentProp(name = "bizId")
    public void setBizId(Integer bizId) {
        // Stored only; read when the mix config is rebuilt.
        this._bizId = bizId;
    }

    @WXComponentProp(name = "userSig")
    public void setUserSig(String userSig) {

        // When this stays empty or null, joinRoom generates a signature and stores it here.
        this._userSig = userSig;
    }

    @WXComponentProp(name = "roomId")
    public void setRoomId(Integer roomId) {
        // Used both for entering the room and as the room id of every mix sub-picture.
        this._roomId = roomId;
    }

    @WXComponentProp(name = "userId")
    public void setUserId(String userId) {
        this._userId = userId;
    }

    @WXComponentProp(name = "role")
    public void setRole(Integer role) {
        // Read by joinRoom and copied onto TRTCParams.role.
        this._role = role;
    }

    @WXComponentProp(name = "videoResolution")
    public void setVideoResolution(Integer videoResolution) {
        this._videoResolution = videoResolution;
        // A fresh encoder param is built from all four stored values, so changing one keeps the
        // others; setting videoFps to 20 alone sends the stored resolution, the default 550
        // bitrate, fps 20 and the portrait mode.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = _videoResolution;
        encParam.videoFps = _videoFps;
        encParam.videoBitrate = _videoBitrate;
        encParam.videoResolutionMode = _resMode;
        TRTCCloud.sharedInstance(getContext()).setVideoEncoderParam(encParam);
    }

    @WXComponentProp(name = "videoBitrate")
    public void setVideoBitrate(Integer videoBitrate) {
        this._videoBitrate = videoBitrate;
        // Same full rebuild as setVideoResolution, with the new bitrate.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = _videoResolution;
        encParam.videoFps = _videoFps;
        encParam.videoBitrate = _videoBitrate;
        encParam.videoResolutionMode = _resMode;
        TRTCCloud.sharedInstance(getContext()).setVideoEncoderParam(encParam);
    }

    @WXComponentProp(name = "videoFps")
    public void setVideoFps(Integer videoFps) {
        this._videoFps = videoFps;
        // Same full rebuild, with the new frame rate.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = _videoResolution;
        encParam.videoFps = _videoFps;
        encParam.videoBitrate = _videoBitrate;
        encParam.videoResolutionMode = _resMode;
        TRTCCloud.sharedInstance(getContext()).setVideoEncoderParam(encParam);
    }

    @WXComponentProp(name = "resMode")
    public void setResMode(Integer resMode) {
        this._resMode = resMode;
        // Same full rebuild, with the new resolution mode.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = _videoResolution;
        encParam.videoFps = _videoFps;
        encParam.videoBitrate = _videoBitrate;
        encParam.videoResolutionMode = _resMode;
        TRTCCloud.sharedInstance(getContext()).setVideoEncoderParam(encParam);
    }

    @WXComponentProp(name = "remoteSubStreamModel")
    public void setRemoteSubStreamModel(Integer remoteSubStreamModel) {
        // Applies the new fill mode at once to the sub-stream user stored so far.
        this._remoteSubStreamModel = remoteSubStreamModel;
        // 此处为重新设置辅流画面的适应模式
        TRTCCloud.sharedInstance(getContext()).setRemoteSubStreamViewFillMode(_remoteSubStreamUserId, _remoteSubStreamModel);
    }

    @WXComponentProp(name = "scene")
    public void setScene(Integer scene) {
        // Read by joinRoom as the second argument to enterRoom.
        this._scene = scene;
    }

    @WXComponentProp(name = "filterFileName")
    public void setFilterFileName(String fileName) {
        // The filter image is loaded from the app assets by name, decoded with BitmapFactory and
        // handed to setFilter; an IOException, such as a missing asset, is printed and setFilter
        // is not called.
        this._filterFile = fileName;
        AssetManager assets = getContext().getAssets();
        // try-with-resources closes the asset stream after decoding, whether or not decoding
        // succeeds.
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            TRTCCloud.sharedInstance(getContext()).setFilter(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @WXComponentProp(name = "privateMapKey")
    public void setPrivateMapKey(String privateMapKey) {
        this._privateMapKey = privateMapKey;
    }

    @WXComponentProp(name = "volumeEvaluation")
    public void setVolumeEvaluation(Integer volumeEvaluation) {
        this._volumeEvaluation = volumeEvaluation;
        // Zero or negative values make no SDK call, so a running evaluation is not turned off
        // here; a positive value enables the onUserVoiceVolume callbacks.
        if (_volumeEvaluation > 0) {
            // 通过如下接口，启动音量大小的提示
            TRTCCloud.sharedInstance(getContext()).enableAudioVolumeEvaluation(_volumeEvaluation);
        }
    }

    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        // Mirrors setRemoteUserId: a null or empty id stores the value but starts nothing.
        if (attrs.containsKey("remoteUserId")) {
            this._remoteUserId = (String) attrs.get("remoteUserId");
            if (_remoteUserId != null && _remoteUserId.length() != 0) {
                startRemoteView(_remoteUserId);
            }
        }

        if (attrs.containsKey("enableLocalPreview")) {
            // parseBoolean returns true only for "true" in any case; any other text, or null,
            // stops the preview. This path does not set mNeedVideo.
            this._enableLocalPreview = Boolean.parseBoolean((String)attrs.get("enableLocalPreview"));
            if (_enableLocalPreview) {
                startLocalPreview();
            } else {
                stopLocalPreview();
            }
        }

        if (attrs.containsKey("appId")) {
            // Only stored; joinRoom picks up the new appId on its next call.
            this._appId = Integer.parseInt((String)attrs.get("appId"));
        }
        if (attrs.containsKey("appKey")) {
            this._appKey = (String) attrs.get("appKey");
        }
        if (attrs.containsKey("userSig")) {
            this._userSig = (String) attrs.get("userSig");
        }
        if (attrs.containsKey("roomId")) {
            this._roomId = Integer.parseInt((String)attrs.get("roomId"));
        }
        if (attrs.containsKey("userId")) {
            this._userId = (String) attrs.get("userId");
        }
        if (attrs.containsKey("role")) {
            this._role = Integer.parseInt((String)attrs.get("role"));
        }
        if (attrs.containsKey("scene")) {
            this._scene = Integer.parseInt((String)attrs.get("scene"));
        }
    }

    @Override
    public void addEvent(String eventName) {
        // The base class registers the event first; the flag only tracks the "statechange" name.
        super.addEvent(eventName);
        if(eventName.equals("statechange")) {
            _statechange = true;
        }
    }

    @Override
    public void removeEvent(String eventName) {
        // The base class removes the event first; the flag clears only for "statechange".
        super.removeEvent(eventName);
        if(eventName.equals("statechange")) {
            _statechange = false;
        }
    }
    //----------------------------------组件UI side api-----------------------------------------

    @JSMethod(uiThread = true)
    public void leaveRoom() {
        // Exits the room, then destroys the shared instance; later sharedInstance calls from this
        // component, including joinRoom, get a fresh instance, which is why joinRoom sets the
        // listener each time.
        TRTCCloud.sharedInstance(getContext()).exitRoom();
        TRTCCloud.destroySharedInstance();
    }

    @JSMethod(uiThread = true)
    public void joinRoom() {

        // A null or empty signature is replaced by one built from _userId, _appId and _appKey; it
        // is stored, so later joins reuse it.
        if ("".equals(_userSig) || _userSig == null) {
            _userSig = GenerateTestUserSig.genTestUserSig(_userId,_appId,_appKey);
        }

        // Credentials, room id and private map key come from the stored fields; the last argument
        // is passed as an empty string.
        TRTCCloudDef.TRTCParams param = new TRTCCloudDef.TRTCParams(_appId, _userId, _userSig, _roomId, _privateMapKey, "");
        param.role = _role;

        // The stream id is applied only when non-empty, leaving the TRTCParams default otherwise.
        if (_streamId != null && !_streamId.equals("")) {
            param.streamId = _streamId;
        }
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(getContext());
        // The listener is set before enterRoom, so the onEnterRoom result already reaches script
        // as a statechange event.
        mTRTCListener = new TXTRTCCloudListenerImpl();
        trtcCloud.setListener(mTRTCListener);
        // The scene chosen here defaults to video call unless the scene prop or attribute changed
        // it.
        trtcCloud.enterRoom(param, _scene);
    }

    /**
     * 开启本地视频的预览
     */
    @JSMethod(uiThread = true)
    public void startLocalPreview() {
        // With camera permission already granted, the preview starts at once in the host view.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            TRTCCloud.sharedInstance(getContext()).startLocalPreview(true, getHostView());
        } else {
            // While another dialog is pending, no request is made here; the preview then starts
            // only if a camera request is chained later from the result handler, which happens
            // when mNeedVideo is set.
            if (mIsRequest) {
                return;
            }
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
            };
            // The component context must be an Activity for this call; the answer arrives in
            // onRequestPermissionsResult with the camera code.
            ActivityCompat.requestPermissions(((Activity) this.getContext()), permissions, RESULT_CODE_STARTCAMERA);
            mIsRequest = true;
        }

    }

    @JSMethod(uiThread = true)
    public void switchCamera() {
        // 前置摄像头和后置摄像头前置一个方法swithCamera即可实现
        TRTCCloud.sharedInstance(getContext()).switchCamera();
    }

    /**
     * Only asks for the microphone and never starts audio; when permission is already granted it
     * does nothing.
     */
    public void requestAudio() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Shares the pending flag with the camera request, so only one dialog is started at a
            // time from these two entry points.
            if (mIsRequest) {
                return;
            }
            String[] permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO
            };
            ActivityCompat.requestPermissions(((Activity) this.getContext()), permissions, RESULT_CODE_STARTAUDIO);
            mIsRequest = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults){
        // Clears the pending flag first, so later startLocalPreview or requestAudio calls may ask
        // again. Trace with both props true and nothing granted: the preview asks for the camera
        // and requestAudio returns early; the camera result starts the preview and asks for audio;
        // the audio result starts audio, and the camera is not asked again because its finish flag
        // is set.
        mIsRequest = false;
        switch (requestCode) {
            case RESULT_CODE_STARTCAMERA: {
                mIsRequestVideoFinish = true;
                // An empty grantResults array, as from an interrupted dialog, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // success
                    TRTCCloud.sharedInstance(getContext()).startLocalPreview(true, getHostView());
                    if (mNeedAudio) {
                        // Audio is chained only if it was asked for, is still not granted and has
                        // never had a result; chained requests leave mIsRequest false.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && !mIsRequestAudioFinish) {
                            String[] audioPermissions = new String[]{
                                    Manifest.permission.RECORD_AUDIO
                            };
                            ActivityCompat.requestPermissions(((Activity) this.getContext()), audioPermissions, RESULT_CODE_STARTAUDIO);
                        }
                    }
                } else { // failure
                    // On denial a short toast is shown, and the audio chaining below still runs.
                    Toast.makeText(getContext(), "请开启拍照权限", Toast.LENGTH_SHORT).show();
                    if (mNeedAudio) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && !mIsRequestAudioFinish) {
                            String[] audioPermissions = new String[]{
                                    Manifest.permission.RECORD_AUDIO
                            };
                            ActivityCompat.requestPermissions(((Activity) this.getContext()), audioPermissions, RESULT_CODE_STARTAUDIO);
                        }
                    }
                }
                break;
            }
            case RESULT_CODE_STARTAUDIO:
                mIsRequestAudioFinish = true;
                // Boolean.TRUE.equals also covers a null _enableLocalAudio, so audio starts only
                // when it was turned on through the prop.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && Boolean.TRUE.equals(_enableLocalAudio)) {
                    TRTCCloud.sharedInstance(getContext()).startLocalAudio();
                }
                if (mNeedVideo) {
                    // Mirrors the camera branch: a camera request is chained only if video was
                    // asked for, is not granted and has never had a result.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && !mIsRequestVideoFinish) {
                        String[] cameraPermissions = new String[]{
                                Manifest.permission.CAMERA
                        };
                        ActivityCompat.requestPermissions(((Activity) this.getContext()), cameraPermissions, RESULT_CODE_STARTCAMERA);
                    }
                }
                break;
        }

    }

    /**
     * 结束本地视频的预览
     */
    @JSMethod(uiThread = true)
    public void stopLocalPreview() {
        // Stops the preview without touching the permission flags.
        TRTCCloud.sharedInstance(getContext()).stopLocalPreview();
    }

    /**
     * 启动远端的视频显示
     */
    @JSMethod(uiThread = true)
    public void startRemoteView(String remoteUserId) {
        // 开启对应用户的视频画面的显示
        TRTCCloud.sharedInstance(getContext()).startRemoteView(remoteUserId, getHostView());
    }

    /**
     * 结束远端的视频显示
     */
    @JSMethod(uiThread = true)
    public void stopRemoteView(String remoteUserId) {
        // Stops the remote main video for that user; the host view itself stays.
        TRTCCloud.sharedInstance(getContext()).stopRemoteView(remoteUserId);
    }

    /**
     * 启动远端辅流视频显示
     */
    @JSMethod(uiThread = true)
    public void startRemoteSubStreamView(String remoteUserId) {
        // The remote sub-stream uses the same host view as the main stream.
        TRTCCloud.sharedInstance(getContext()).startRemoteSubStreamView(remoteUserId, getHostView());
    }

    /**
     * 结束远端辅流视频显示
     */
    @JSMethod(uiThread = true)
    public void stopRemoteSubStreamView(String remoteUserId) {
        // Stops the sub-stream for that user only.
        TRTCCloud.sharedInstance(getContext()).stopRemoteSubStreamView(remoteUserId);
    }

    /**
     * Picks canvas size, bitrate and sub-picture size from a preset keyed by _videoResolution,
     * places the local user as the main picture and one picture per JSON entry, then sends the
     * whole config. The canvas is portrait, so the 640x360 preset gives a 368x640 canvas at 800
     * kbps with 90x160 sub-pictures.
     */
    public void updateCloudMixtureParams() {
        int width = 720;
        int height = 1280;
        int bitrate = 200;
        int spacing = 5;  // 大小画面的间隙
        int subWidth = 180;
        int subHeight = 320;
        int subMarginY = 50; // 小画面的 Y 轴偏移（从屏幕底部往上计算）

        // 发起云端混流的调用
        switch (_videoResolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160: //160 * 160
                width = 160;
                height = 160;
                bitrate = 200;
                subWidth = 27;
                subHeight = 48;
                subMarginY = 20;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480: //480 * 480
                width = 480;
                height = 480;
                bitrate = 600;
                subWidth = 72;
                subHeight = 128;
                break;
            // The 320x180 preset is the only one besides 160x160 that also sets a smaller bottom
            // margin of 30.
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180: //320 * 180
                width = 192;
                height = 336;
                bitrate = 400;
                subWidth = 54;
                subHeight = 96;
                subMarginY = 30;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240: //320 * 240
                width = 240;
                height = 320;
                bitrate = 400;
                subWidth = 54;
                subHeight = 96;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360: //640 * 360
                width = 368;
                height = 640;
                bitrate = 800;
                subWidth = 90;
                subHeight = 160;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480: //640 * 480
                width = 480;
                height = 640;
                bitrate = 800;
                subWidth = 90;
                subHeight = 160;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540: //960 * 540
                width = 544;
                height = 960;
                bitrate = 1000;
                subWidth = 171;
                subHeight = 304;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720: //1280 * 720
                // 1280x720 keeps the 720x1280 canvas and 180x320 sub-pictures from the defaults
                // and raises only the bitrate.
                bitrate = 1500;
                break;
            // Any other resolution keeps the full defaults: a 720x1280 canvas at 200 kbps.
            default:
                break;
        }
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        // Stream settings other than size and video bitrate are fixed: GOP 1, 15 fps and mono 48
        // kHz audio at 64 kbps.
        config.appId = _txAppId;
        config.bizId = _bizId;
        config.videoWidth = width;
        config.videoHeight = height;
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = bitrate;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;

        // 自定义的主画面尺寸同时作为小画面默认位置的计算基准
        if (_videoWidth > 0) {
            width = _videoWidth;
        }
        if (_videoHeight > 0) {
            height = _videoHeight;
        }

        // 设置混流后主播的画面位置
        TRTCCloudDef.TRTCMixUser localMixUser = new TRTCCloudDef.TRTCMixUser();
        // The local user sits at zOrder 0, under every sub-picture; x or y of zero or below is
        // placed at 0.
        localMixUser.userId = _userId;
        localMixUser.zOrder = 0;
        localMixUser.x = _videoX > 0 ? _videoX : 0;
        localMixUser.y = _videoY > 0 ? _videoY : 0;
        localMixUser.width = width;
        localMixUser.height = height;
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(localMixUser);
        // 设置混流后各个小画面的位置
        try {
            // Malformed JSON or a non-object element throws; the catch below prints it and the
            // config is still sent with the users added so far.
            JSONArray array = new JSONArray(_cloudMixtures);
            for (int i = 0; i < array.length(); i++) {
                TRTCCloudDef.TRTCMixUser trtcMixUser = new TRTCCloudDef.TRTCMixUser();
                JSONObject mixObj = array.getJSONObject(i);
                // Every sub-picture is tagged with the current room id.
                trtcMixUser.roomId = _roomId.toString(); //小画面所在的房间 ID，这里使用当前房间
                if (mixObj.has("userId")) {
                    trtcMixUser.userId = mixObj.getString("userId");
                }
                trtcMixUser.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;  // 留意此处使用的是 TRTC_VIDEO_STREAM_TYPE_BIG
                // zOrder follows list order, so later entries are drawn above earlier ones and all
                // are above the main picture.
                trtcMixUser.zOrder = i + 1;
                if (i < 3) { //右下角
                    // The first three entries stack upward along the right edge unless x, y, w or
                    // h are given. With the 640x360 preset: x = 368 - 5 - 90 = 273, and y is 430,
                    // 270 and 110 for indexes 0, 1 and 2.
                    int x = width - spacing - subWidth;//默认位置
                    int y = height - subMarginY - i * subHeight - subHeight; //默认位置
                    int w = subWidth; //默认值
                    int h = subHeight; //默认值
                    if (mixObj.has("x")) {
                        x = mixObj.getInt("x");
                    }
                    if (mixObj.has("y")) {
                        y = mixObj.getInt("y");
                    }
                    if (mixObj.has("w")) {
                        w = mixObj.getInt("w");
                    }
                    if (mixObj.has("h")) {
                        h = mixObj.getInt("h");
                    }
                    trtcMixUser.x = x;
                    trtcMixUser.y = y;
                    trtcMixUser.width = w;
                    trtcMixUser.height = h;
                } else if (i < 6) { //左下角
                    // Entries 3 to 5 stack the same way along the left edge at x = spacing and
                    // ignore any x, y, w or h in the JSON; index 3 gets y = 640 - 50 - 0 - 160 =
                    // 430 under the same preset.
                    trtcMixUser.x = spacing;
                    trtcMixUser.y = height - subMarginY - (i - 3) * subHeight - subHeight;
                    trtcMixUser.width = subWidth;
                    trtcMixUser.height = subHeight;
                }

                // Entries from index 6 on get no position or size here but are still added to the
                // list.
                config.mixUsers.add(trtcMixUser);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK answer comes back through onSetMixTranscodingConfig as a statechange event with
        // "status" and "errMsg".
        TRTCCloud.sharedInstance(getContext()).setMixTranscodingConfig(config);
    }
}
