/*
 * Bridges a Weex component to a live video pusher and shows its camera image in a
 * TXCloudVideoView. Script props are stored in fields, and most of them are written into one
 * shared push config that is sent whole to the pusher from TXPush after each change. Some props go
 * straight to the pusher as calls instead. Script methods start preview or pushing only once
 * camera permission is granted; otherwise they request it, and the permission callback later
 * performs the deferred action, chosen by the isStartUrl flag. Pusher events are forwarded to
 * script as statechange events, and snapshots are saved as PNG files on a background thread.
 */
package com.tencent.litelivesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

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
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * The host view is a TXCloudVideoView. The class implements the push listener so that onPushEvent
 * receives pusher events, but only after startPushUrl or the permission callback registers this
 * object.
 */
public class TXPushView extends WXComponent<TXCloudVideoView> implements ITXLivePushListener {

    protected final static String TAG = TXPushView.class.getName();
    /**
     * Request codes passed to requestPermissions. Only the camera code is matched in
     * onRequestPermissionsResult.
     */
    private static final int RESULT_CODE_STARTCAMERA = 0x1;
    private static final int RESULT_CODE_STARTAUDIO = 0x2;
    private String _url;
    /**
     * Set by addEvent and removeEvent to record whether script currently listens for statechange.
     */
    private Boolean _statechange;
    /**
     * Created in initComponentHostView and changed in place by the prop setters. Because setConfig
     * always sends this whole object, each call also carries every earlier setting.
     */
    private TXLivePushConfig mPushConfig;

    private Boolean _enableAudioPreview;
    private Integer _beatyStyle;
    private Integer _beauty;
    private Integer _whiteness;
    private Integer _ruddiness;
    private Boolean _mute;
    private Integer _pauseFps;
    private Integer _pauseTime;
    private String _pauseImg;
    private Boolean _touchFocus;
    private Boolean _enableZoom;
    private Boolean _frontCamera = true;
    private Boolean _toggle;
    /**
     * Package-private quality settings, filled only by setVideoQuality.
     */
    Integer _quality;
    private Integer _homeOrientation;
    private Integer _renderRotation;
    private String _filterFile;
    Boolean _adjustBitrate;
    Boolean _adjustResolution;
    /**
     * Both constructors set the same defaults. With pause time and fps starting at 0, the first
     * pause prop to arrive passes 0 for the other value.
     */
    public TXPushView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this._pauseFps = 0;
        this._pauseTime = 0;
        this._toggle = false;
        this._homeOrientation = 1;
        this._renderRotation = 0;
    }
    public TXPushView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this._pauseFps = 0;
        this._pauseTime = 0;
        this._toggle = false;
        this._homeOrientation = 1;
        this._renderRotation = 0;
    }

    /**
     * The prop setters dereference mPushConfig, so they depend on this having run first.
     */
    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        mPushConfig = new TXLivePushConfig();
        return new TXCloudVideoView(context);
    }

    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        this._url = url;
    }

    @WXComponentProp(name = "pauseFps")
    public void setPauseFps(Integer pauseFps) {
        this._pauseFps = pauseFps;
        // Both pause values are passed together. For example, if pauseFps 10 arrives first, the
        // call is setPauseImg(0, 10) until pauseTime is also set.
        mPushConfig.setPauseImg(_pauseTime, _pauseFps);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    @WXComponentProp(name = "pauseTime")
    public void setPauseTime(Integer pauseTime) {
        this._pauseTime = pauseTime;
        mPushConfig.setPauseImg(_pauseTime, _pauseFps);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);

    }

    @WXComponentProp(name = "pauseImg")
    public void setPauseImg(String pauseImg) {
        this._pauseImg = pauseImg;
        // The path is resolved inside the app's assets. If opening fails, the config is still
        // re-sent and keeps any earlier pause image.
        try (InputStream in = getContext().getAssets().open(_pauseImg)) {
            mPushConfig.setPauseImg(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    @WXComponentProp(name = "touchFocus")
    public void setTouchFocus(Boolean touchFocus) {
        this._touchFocus = touchFocus;
        mPushConfig.setTouchFocus(_touchFocus);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    @WXComponentProp(name = "enableZoom")
    public void setEnableZoom(Boolean enableZoom) {
        this._enableZoom = enableZoom;
        mPushConfig.setEnableZoom(_enableZoom);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    @WXComponentProp(name = "enableAudioPreview")
    public void setEnableAudioPreview(Boolean enableAudioPreview) {
        this._enableAudioPreview = enableAudioPreview;
        mPushConfig.enableAudioEarMonitoring(_enableAudioPreview);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    /**
     * The pusher starts on the front camera; the camera is switched only when the prop asks for
     * the other one.
     */
    @WXComponentProp(name = "frontCamera")
    public void setFrontCamera(Boolean frontCamera) {
        // A switch happens only when the requested side differs from the stored one. From the
        // initial true, false switches once, and a second false does nothing.
        if (!frontCamera.equals(_frontCamera)) {
            TXPush.getInstance().getPusher(getContext()).switchCamera();
        }
        this._frontCamera = frontCamera;
    }

    @WXComponentProp(name = "homeOrientation")
    public void setHomeOrientation(Integer homeOrientation) {
        this._homeOrientation = homeOrientation;
        mPushConfig.setHomeOrientation(_homeOrientation);
        TXPush.getInstance().getPusher(getContext()).setConfig(mPushConfig);
    }

    @WXComponentProp(name = "renderRotation")
    public void setRenderRotation(Integer renderRotation) {
        this._renderRotation = renderRotation;
        // Rotation goes straight to the pusher and is not stored in mPushConfig.
        TXPush.getInstance().getPusher(getContext()).setRenderRotation(_renderRotation);
    }

    @WXComponentProp(name = "beatyStyle")
    public void setBeatyStyle(Integer beatyStyle) {
        this._beatyStyle = beatyStyle;
        // The beauty filter takes four values at once. All four setters repeat this null check, so
        // the first call happens when whichever of the four props arrives last. After that, every
        // change re-sends all four values.
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TXPush.getInstance().getPusher(getContext()).setBeautyFilter(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "beauty")
    public void setBeauty(Integer beauty) {
        this._beauty = beauty;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TXPush.getInstance().getPusher(getContext()).setBeautyFilter(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "whiteness")
    public void setWhiteness(Integer whiteness) {
        this._whiteness = whiteness;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TXPush.getInstance().getPusher(getContext()).setBeautyFilter(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "ruddiness")
    public void setRuddiness(Integer ruddiness) {
        this._ruddiness = ruddiness;
        if (_beatyStyle == null || _beauty == null || _whiteness == null || _ruddiness == null) {
            return;
        }
        TXPush.getInstance().getPusher(getContext()).setBeautyFilter(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "filterFileName")
    public void setFilterFileName(String filterFile) {
        this._filterFile = filterFile;
        // The filter image is decoded from assets. On an IOException the pusher's filter is left
        // as it was.
        AssetManager am = getContext().getAssets();
        try (InputStream is = am.open(filterFile)) {
            Bitmap image = BitmapFactory.decodeStream(is);
            TXPush.getInstance().getPusher(getContext()).setFilter(image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @WXComponentProp(name = "mute")
    public void setMute(Boolean mute) {
        this._mute = mute;
        TXPush.getInstance().getPusher(getContext()).setMute(mute);
    }

    /**
     * Reads three keys from the script object, stores them, and passes them to the pusher in one
     * call.
     */
    @JSMethod
    public void setVideoQuality(JSONObject params) {
        this._quality = params.getInteger("quality");
        this._adjustBitrate = params.getBoolean("adjustBitrate");
        this._adjustResolution = params.getBoolean("adjustResolution");
        TXPush.getInstance().getPusher(getContext()).setVideoQuality(_quality, _adjustBitrate, _adjustResolution);
    }

    /**
     * Renders the drawable at its intrinsic size. ARGB_8888 keeps transparency for drawables that
     * are not opaque; RGB_565 uses two bytes per pixel and has no alpha.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Attribute values arrive as strings and are parsed here, but they are only stored; nothing is
     * sent to the pusher. The else-if chain handles at most one key per call, in the listed order.
     * For example, a map holding both pauseFps and url updates only _pauseFps.
     */
    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        if (attrs.containsKey("pauseFps")) {
            this._pauseFps = Integer.parseInt((String) attrs.get("pauseFps"));
        } else if (attrs.containsKey("pauseTime")) {
            this._pauseTime = Integer.parseInt((String) attrs.get("pauseTime"));
        } else if (attrs.containsKey("pauseImg")) {
            this._pauseImg = (String) attrs.get("pauseImg");
        } else if (attrs.containsKey("touchFocus")) {
            this._touchFocus = Boolean.parseBoolean((String) attrs.get("touchFocus"));
        } else if (attrs.containsKey("enableZoom")) {
            this._enableZoom = Boolean.parseBoolean((String) attrs.get("enableZoom"));
        } else if (attrs.containsKey("frontCamera")) {
            this._frontCamera = Boolean.parseBoolean((String) attrs.get("frontCamera"));
        } else if (attrs.containsKey("url")) {
            this._url = (String) attrs.get("url");
        }
    }

    /**
     * Keeps _statechange in step with the script's listener registration for that event.
     */
    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type.equals("statechange")) {
            this._statechange = true;
        }
    }

    @Override
    public void removeEvent(String type) {
        super.removeEvent(type);
        if (type.equals("statechange")) {
            this._statechange = false;
        }
    }

    /**
     * Clearing isStartUrl makes the permission callback start preview only, not pushing.
     */
    @JSMethod(uiThread = true)
    public void startPreview() {
        this.isStartUrl = false;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            TXPush.getInstance().getPusher(getContext()).startCameraPreview(getHostView());
        } else {
            String[] PERMISSION_CAMERA = {
                    Manifest.permission.CAMERA
            };
            // The context is cast to Activity, so this component must be hosted directly in one.
            // The answer arrives in onRequestPermissionsResult with RESULT_CODE_STARTCAMERA.
            ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_CAMERA, RESULT_CODE_STARTCAMERA);
        }
    }

    @JSMethod(uiThread = true)
    public void stopPreview() {
        TXPush.getInstance().getPusher(getContext()).stopCameraPreview(true);
    }

    @JSMethod(uiThread = true)
    public void stopPush() {
        // Stopping goes through TXPush itself rather than through the pusher it hands out.
        TXPush.getInstance().stopPush();
    }

    @JSMethod(uiThread = true)
    public void pausePush() {
        TXPush.getInstance().getPusher(getContext()).pausePusher();
    }

    @JSMethod(uiThread = true)
    public void resumePush() {
        TXPush.getInstance().getPusher(getContext()).resumePusher();
    }

    @JSMethod(uiThread = true)
    public void toggleTorch() {
        // Flips the local flag and sends it to the pusher. Starting from false, the first call
        // asks for the torch on and the next call asks for it off.
        _toggle = !_toggle;
        TXPush.getInstance().getPusher(getContext()).turnOnFlashLight(_toggle);
    }

    private boolean isStartUrl;
    private JSCallback mCallback;

    /**
     * When permission is already held, the pusher's result is both returned and sent to the
     * callback as {"ret": ret}. Otherwise the method returns -1 and the callback is invoked later
     * from onRequestPermissionsResult, which is why it is kept in mCallback.
     */
    @JSMethod(uiThread = true)
    public int startPushUrl(JSCallback callback) {
        this.isStartUrl = true;
        this.mCallback = callback;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // The listener is registered before startPusher, so events raised while starting
            // already reach onPushEvent.
            TXPush.getInstance().getPusher(getContext()).setPushListener(this);
            TXPush.getInstance().getPusher(getContext()).startCameraPreview(getHostView());
            int ret = TXPush.getInstance().getPusher(getContext()).startPusher(this._url.trim());
            JSONObject js = new JSONObject();
            js.put("ret", ret);
            // invokeAndKeepAlive leaves the callback usable, so later calls can invoke it again.
            this.mCallback.invokeAndKeepAlive(js);
            return ret;
        } else {
            String[] PERMISSION_CAMERA = {
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_CAMERA, RESULT_CODE_STARTCAMERA);
        }
        return -1;
    }

    @JSMethod
    public void snapshot(final JSCallback jsFinalCallback) {
        // The listener reports one of three outcomes. It checks whether pushing is still active
        // when the image arrives; a null bitmap is reported as a failure, and a real bitmap is
        // saved by saveAndSharePic.
        TXPush.getInstance().getPusher(getContext()).snapshot(new TXLivePusher.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                if (TXPush.getInstance().getPusher(getContext()).isPushing()) {
                    if (bmp != null) {
                        saveAndSharePic(bmp, jsFinalCallback);
                    } else {
                        JSONObject js = new JSONObject();
                        js.put("msg", "截图失败");
                        jsFinalCallback.invokeAndKeepAlive(js);
                    }
                } else {
                    JSONObject js = new JSONObject();
                    js.put("msg", "截图失败，请先发起推流");
                    jsFinalCallback.invokeAndKeepAlive(js);
                }
            }
        });
    }

    private void saveAndSharePic(final Bitmap bmp, final JSCallback jsFinalCallback) {

        // File writing runs off the calling thread through AsyncTask's executor. The script
        // callback is therefore invoked from that background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int quality = 100;
                OutputStream stream = null;
                String uuid = UUID.randomUUID().toString();
                // When external storage is unavailable the script is told the snapshot failed.
                File sdcardDir = getContext().getExternalFilesDir(null);
                if (sdcardDir == null) {
                    Log.e(TAG, "sdcardDir is null");
                    JSONObject js = new JSONObject();
                    js.put("msg", "截图失败");
                    jsFinalCallback.invokeAndKeepAlive(js);
                    return;
                }
                // A random UUID name keeps each snapshot from overwriting an earlier one in the
                // app-specific external files directory.
                File capture_file = new File(sdcardDir + File.separator + uuid + ".png");
                try {
                    capture_file.getParentFile().mkdirs();
                    if (!capture_file.exists()) {
                        capture_file.createNewFile();
                    }
                    stream = new FileOutputStream(capture_file);
                    // PNG is lossless, so Android ignores the quality value for this format.
                    bmp.compress(Bitmap.CompressFormat.PNG, quality, stream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.flush();
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Success is judged by a non-empty file on disk. An IOException or a failed
                // compress that leaves an empty file is reported to the script as a failure.
                if (capture_file.exists() && capture_file.length() > 0) {
                    JSONObject js = new JSONObject();
                    js.put("msg", "截图成功");
                    js.put("path", capture_file.getAbsolutePath());
                    jsFinalCallback.invokeAndKeepAlive(js);
                } else {
                    JSONObject js = new JSONObject();
                    js.put("msg", "截图失败");
                    jsFinalCallback.invokeAndKeepAlive(js);
                }
            }
        });
    }

    /**
     * An interrupted request delivers empty grantResults, which the length check treats as a
     * denial. Whether camera access is granted or denied, requestAudio runs next, so the
     * microphone is asked for after the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RESULT_CODE_STARTCAMERA: {
                boolean cameraAccepted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    // The flag set by the method that made the request decides what to resume:
                    // preview alone, or preview plus pushing with the stored callback.
                    if (!this.isStartUrl) {
                        TXPush.getInstance().getPusher(getContext()).startCameraPreview(getHostView());
                    } else {
                        TXPush.getInstance().getPusher(getContext()).setPushListener(this);
                        TXPush.getInstance().getPusher(getContext()).startCameraPreview(getHostView());
                        int ret = TXPush.getInstance().getPusher(getContext()).startPusher(this._url.trim());
                        JSONObject js = new JSONObject();
                        js.put("ret", ret);
                        this.mCallback.invokeAndKeepAlive(js);

                    }
                    requestAudio();
                } else {
                    // Shows a short message when camera access is refused.
                    Toast.makeText(getContext(), "请开启拍照权限", Toast.LENGTH_SHORT).show();
                    requestAudio();
                }
            }
            break;
        }
    }

    /**
     * Asks for the microphone only when it is not already granted. Nothing in the shown code acts
     * on the answer.
     */
    public void requestAudio() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSION_AUDIO = {
                    Manifest.permission.RECORD_AUDIO
            };
            ActivityCompat.requestPermissions((Activity) getContext(), PERMISSION_AUDIO, RESULT_CODE_STARTAUDIO);
        }
    }

    /**
     * Copies every bundle entry into a JSON object, adds the event id, wraps the result under
     * "detail" and fires it as statechange. The inner try skips only the entry that fails. EvtID
     * is written after the copy, so it replaces any bundle key of the same name. For example,
     * event 1002 yields {"detail": {..., "EvtID": 1002}}.
     */
    @Override
    public void onPushEvent(int i, Bundle bundle) {
        JSONObject data = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                try {
                    data.put(key, bundle.get(key));
                } catch (JSONException e) {
                    // skip values that cannot be stored
                }
            }

            data.put("EvtID", i);
            JSONObject json = new JSONObject();
            json.put("detail", data);
            fireEvent("statechange",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Network status updates from the pusher are received but not forwarded to script.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
