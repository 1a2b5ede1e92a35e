/*
 * Captures the device screen and streams it to the `url` prop through a shared pusher from
 * `TXPush`, optionally with microphone audio and a floating camera overlay. `startScreen` reads
 * the audio and video flags, then checks record-audio, camera and overlay permissions in that
 * order. When one is missing it asks the system and returns, and `onRequestPermissionsResult` or
 * `onActivityResult` picks up the remaining steps. Each resume ends with the same sequence: stop
 * any running push, attach this component as listener, apply `mPushConfig`, start the pusher if a
 * url is set, report its return code through the saved callback, and start screen capture. Pusher
 * events reach JavaScript as "statechange", and activity destruction tears everything down.
 */
package com.tencent.litelivesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.io.InputStream;

public class TXScreenView extends WXComponent<TXCloudVideoView> implements ITXLivePushListener {

    /**
     * Passed to startActivityForResult for the overlay settings screen and matched in
     * onActivityResult to resume the start sequence.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Shown only when video is requested and camera and overlay permissions allow; dismissed and
     * released in onActivityDestroy.
     */
    private FloatingCameraView mFloatingCameraView;

    /**
     * Built once when the host view is created, and reused in onActivityDestroy to stop the same
     * service it started.
     */
    private Intent serviceIntent;

    /**
     * Flipped after each successful show of the floating camera view, rather than set to true.
     */
    private boolean mInCamera = false;

    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Request codes that onRequestPermissionsResult switches on to tell a camera answer from a
     * microphone answer.
     */
    private static final int RESULT_CODE_STARTCAMERA = 1;
    private static final int RESULT_CODE_STARTAUDIO = 2;

    private String _pauseImg;
    private String _url;
    private Boolean _mute;

    /**
     * Saved by startScreen so the permission callbacks can later resume with the same options and
     * report the pusher result to the same JavaScript callback.
     */
    private JSCallback mCallback;
    JSONObject mOptions;
    /**
     * One config per component, created with the host view, changed by setPauseImg and applied to
     * the shared pusher again before every start.
     */
    private TXLivePushConfig mPushConfig;

    public TXScreenView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TXScreenView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Besides the host view, this creates the floating camera view and push config and starts the
     * recording service; from Android 8.0 (API 26) the service must be started with
     * startForegroundService.
     */
    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        mFloatingCameraView = new FloatingCameraView(context);
        serviceIntent = new Intent();
        serviceIntent.setClassName(context, TCScreenRecordService.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else context.startService(serviceIntent);
        mPushConfig = new TXLivePushConfig();
        return new TXCloudVideoView(context);
    }

    /**
     * The path is relative to the app's assets folder; the decoded bitmap goes into the config and
     * is applied to the pusher at once, while an IOException such as a missing asset only logs and
     * leaves the pusher config unchanged.
     */
    @WXComponentProp(name = "pauseImg")
    public void setPauseImg(String pauseImg) {
        _pauseImg = pauseImg;
        AssetManager assetManager = getContext().getAssets();
        try (InputStream inputStream = assetManager.open(_pauseImg)) {
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            mPushConfig.setPauseImg(bmp);
            TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting inTargetDensity to the resource's own density makes the target and source densities
     * equal, so the bitmap is decoded at its stored size rather than scaled to the screen density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, factoryOptions);
    }

    /**
     * Only stored; it is read when a push starts, so a new url takes effect on the next start, and
     * a null or empty url means capture runs with no pusher start and no callback.
     */
    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        _url = url;
    }

    @JSMethod(uiThread = true)
    public void startScreen(JSONObject options, JSCallback callback) {
        mOptions = options;
        mCallback = callback;

        // A missing key counts as 0, and only the value 1 turns a feature on; for example
        // {"video":1} starts a silent push with the camera overlay.
        int audio = options.containsKey("audio") ? options.getInteger("audio") : 0;
        int video = options.containsKey("video") ? options.getInteger("video") : 0;

        if (audio == 1) {
            // If the microphone is not granted, this asks for it and stops here; case
            // RESULT_CODE_STARTAUDIO of onRequestPermissionsResult continues the sequence.
            if (!requestAudio()) return;
            TXPush.getInstance().getPusher(getContext()).setMute(false);
        } else {
            TXPush.getInstance().getPusher(getContext()).setMute(true);
        }

        if (video == 1) {
            // A missing camera grant is requested and the start waits for case
            // RESULT_CODE_STARTCAMERA.
            int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_CAMERA, RESULT_CODE_STARTCAMERA);
                return;
            }
            // Returns false only when the overlay settings screen was opened; onActivityResult
            // then continues.
            if (!requestDrawOverLays()) {
                return;
            }
            // An overlay already on screen is kept, but a failed show aborts the whole start, so
            // nothing is pushed.
            if (!mFloatingCameraView.isShown()) {
                if (!mFloatingCameraView.show()) return;
                mInCamera = !mInCamera;
            }
        }

        // Stopping first lets a repeated call restart with the current url and config; stopScreen
        // clears the listener, so it is set again just below.
        if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
            stopScreen();
        }

        TXPush.getInstance().getPusher(getContext()).setPushListener(this);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
        // The callback gets {"ret": code} only when a pusher start was attempted.
        if (_url != null && _url.length() > 0) {
            int ret = TXPush.getInstance().getPusher(getContext()).startPusher(_url);
            JSONObject object = new JSONObject();
            object.put("ret", ret);
            mCallback.invoke(object);
        }
        TXPush.getInstance().getPusher(getContext()).startScreenCapture();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // Continues even when the overlay is still refused; the push then starts without the
            // camera view. On API 24 and lower no overlay grant is needed, matching
            // requestDrawOverLays.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N || Settings.canDrawOverlays(getContext())) {
                int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                    if (!mFloatingCameraView.show()) return;
                    mInCamera = !mInCamera;
                }
            }

            if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
                stopScreen();
            }

            TXPush.getInstance().getPusher(getContext()).setPushListener(this);
            TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);

            if (_url != null && _url.length() > 0) {
                int ret = TXPush.getInstance().getPusher(getContext()).startPusher(_url);
                JSONObject object = new JSONObject();
                object.put("ret", ret);
                mCallback.invoke(object);
            }
            TXPush.getInstance().getPusher(getContext()).startScreenCapture();
        }
    }

    /**
     * Returns true where overlays are allowed (API 24 and lower, or already granted); otherwise it
     * opens this package's overlay settings page and returns false. This requires the component's
     * context to be an Activity.
     */
    public boolean requestDrawOverLays() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Settings.canDrawOverlays(getContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName()));
            ((Activity) getContext()).startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            return false;
        }
        return true;
    }

    /**
     * Returns true if recording audio is already granted; otherwise it starts the system request
     * under RESULT_CODE_STARTAUDIO and returns false.
     */
    public boolean requestAudio() {
        int audioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSION_AUDIO = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_AUDIO, RESULT_CODE_STARTAUDIO);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case RESULT_CODE_STARTCAMERA:
                boolean hasCamera = false;
                // grantResults is empty when the permission dialog is cancelled; that counts as refused.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCamera = true;
                }

                // With the camera granted, the overlay grant and a successful show are still
                // required before pushing; without it, the push starts with no camera view.
                if(hasCamera) {
                    if (!requestDrawOverLays()) {
                        return;
                    }
                    if (!mFloatingCameraView.show()) return;
                    mInCamera = !mInCamera;

                    if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
                        stopScreen();
                    }

                    TXPush.getInstance().getPusher(getContext()).setPushListener(this);
                    TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);

                    if (_url != null && _url.length() > 0) {
                        int ret = TXPush.getInstance().getPusher(getContext()).startPusher(_url);
                        JSONObject object = new JSONObject();
                        object.put("ret", ret);
                        mCallback.invoke(object);
                    }
                    TXPush.getInstance().getPusher(getContext()).startScreenCapture();
                } else {
                    if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
                        stopScreen();
                    }

                    TXPush.getInstance().getPusher(getContext()).setPushListener(this);
                    TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);

                    if (_url != null && _url.length() > 0) {
                        int ret = TXPush.getInstance().getPusher(getContext()).startPusher(_url);
                        JSONObject object = new JSONObject();
                        object.put("ret", ret);
                        mCallback.invoke(object);
                    }
                    TXPush.getInstance().getPusher(getContext()).startScreenCapture();
                }
                break;
            // A refusal leaves the mute state unchanged, because startScreen returned before
            // calling setMute.
            case RESULT_CODE_STARTAUDIO:
                boolean hasAudio = false;
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasAudio = true;
                }
                if(hasAudio) {
                    TXPush.getInstance().getPusher(getContext()).setMute(false);
                }

                // Repeats the video steps of startScreen from the saved options; a camera request
                // here chains into case RESULT_CODE_STARTCAMERA, so both prompts can run in turn.
                int video = mOptions.containsKey("video") ? mOptions.getInteger("video") : 0;

                if (video == 1) {
                    int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_CAMERA, RESULT_CODE_STARTCAMERA);
                        return;
                    }
                    if (!requestDrawOverLays()) {
                        return;
                    }
                    if (!mFloatingCameraView.show()) return;
                    mInCamera = !mInCamera;
                }

                if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
                    stopScreen();
                }

                TXPush.getInstance().getPusher(getContext()).setPushListener(this);
                TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
                if (_url != null && _url.length() > 0) {
                    int ret = TXPush.getInstance().getPusher(getContext()).startPusher(_url);
                    JSONObject object = new JSONObject();
                    object.put("ret", ret);
                    mCallback.invoke(object);
                }
                TXPush.getInstance().getPusher(getContext()).startScreenCapture();
                break;
        }
    }

    /**
     * Stops capture, detaches this component as listener, then stops the pusher; the start paths
     * call it before restarting.
     */
    @JSMethod(uiThread = true)
    public void stopScreen() {
        TXPush.getInstance().getPusher(getContext()).stopScreenCapture();
        TXPush.getInstance().getPusher(getContext()).setPushListener(null);
        TXPush.getInstance().getPusher(getContext()).stopPusher();
    }

    /**
     * Delegates to the shared pusher; no state in this component changes.
     */
    @JSMethod(uiThread = true)
    public void pausePusher() {
        TXPush.getInstance().getPusher(getContext()).pausePusher();
    }

    @JSMethod(uiThread = true)
    public void resumePusher() {
        TXPush.getInstance().getPusher(getContext()).resumePusher();
    }

    /**
     * Copies every bundle entry into a JSON object, skipping any value the put rejects, and fires
     * it as {"detail": {...}}; the payload holds only the bundle's entries.
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        JSONObject object = new JSONObject();
        try {
            for (String key: param.keySet()) {
                try {
                    object.put(key, param.get(key));
                } catch (JSONException e) {
                    // skip values that cannot be stored
                }
            }
            JSONObject info = new JSONObject();
            info.put("detail", object);
            fireEvent("statechange", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network status updates are not forwarded to JavaScript.
     */
    @Override
    public void onNetStatus(Bundle status) {

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Stops the push and the service started in initComponentHostView; the floating view is
        // dismissed only when shown but always released.
        stopScreen();
        getContext().stopService(serviceIntent);
        if (mFloatingCameraView != null){
            if (mFloatingCameraView.isShown()) mFloatingCameraView.dismiss();
            mFloatingCameraView.release();
        }
    }
}
