/*
 * A subclass overrides only the events it needs; the stub TRTCCloud calls just onEnterRoom,
 * onExitRoom, onCameraDidReady, onMicDidReady and onSetMixTranscodingConfig.
 */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the streaming vendor's room SDK: the callbacks of a room; each does nothing. */
public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {}
    public void onExitRoom(int reason) {}
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {}
    public void onSwitchRole(int result, String message) {}
    public void onConnectOtherRoom(String userId, int result, String message) {}
    public void onDisConnectOtherRoom(int result, String message) {}
    public void onUserEnter(String userId) {}
    public void onUserExit(String userId, int reason) {}
    public void onRemoteUserEnterRoom(String userId) {}
    public void onRemoteUserLeaveRoom(String userId, int reason) {}
    public void onUserVideoAvailable(String userId, boolean available) {}
    public void onUserSubStreamAvailable(String userId, boolean available) {}
    public void onUserAudioAvailable(String userId, boolean available) {}
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {}
    public void onFirstAudioFrame(String userId) {}
    public void onSendFirstLocalVideoFrame(int streamType) {}
    public void onSendFirstLocalAudioFrame() {}
    public void onConnectionLost() {}
    public void onTryToReconnect() {}
    public void onConnectionRecovery() {}
    public void onCameraDidReady() {}
    public void onMicDidReady() {}
    public void onAudioRouteChanged(int newRoute, int oldRoute) {}
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {}
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {}
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {}
    public void onRecvSEIMsg(String userId, byte[] message) {}
}
