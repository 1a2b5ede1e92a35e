/*
 * Exposes live-push controls to Weex JavaScript: licence setup, launching a screen-capture
 * activity, video quality, camera switching and stopping the push. It also requests and cancels a
 * server-side mix of several streams for co-hosting. The cohost entry points store app id, key,
 * retry count and URLs in module fields, build a fresh HTTP queue and StreamMixturer, and then
 * hand off to a background thread. StreamMixturer turns stream URLs into IDs, builds the mix JSON
 * body and sends it on another thread, signing each attempt and retrying after a delay on failure.
 * Progress text and server replies go to the stored JS callback, which is kept alive so it can
 * fire many times.
 */
package com.tencent.litelivesdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.http.HttpRequests;
import com.tencent.http.HttpResponse;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.utils.TCUtils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Weex module whose destroy stops pushing. getInstance offers a lazily created shared object of
 * the same class, apart from any object the module system creates.
 */
public class TXPush extends WXSDKEngine.DestroyableModule {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static TXPush instance;
    private Context context;
    /**
     * Static, so every TXPush object shares one pusher. It is created once by getPusher, and
     * stopPush stops it but leaves the reference in place.
     */
    static TXLivePusher _pusher;
    TXLivePushConfig _config;
    /**
     * These three hold the last values applied through setVideoQuality.
     */
    Integer _quality;
    Boolean _adjustBitrate;
    Boolean _adjustResolution;
    /**
     * Set by the cohost calls. Worker threads send it log text with invokeAndKeepAlive, once
     * before each attempt and once per response.
     */
    private JSCallback jsCallback;
    /**
     * Replaced by a new queue on every cohost call. The sender skips the HTTP call while this is
     * null.
     */
    protected HttpRequests mHttpRequest = null;//http请求队列
    protected StreamMixturer  mStreamMixturer;
    protected  static  final  String TAG = TXPush.class.getName();
    private String _pushUrl;
    private Integer _appId;
    /**
     * Attempt budget for mix requests, 5 unless the caller passes retryCount. Each failed attempt
     * resends with one less.
     */
    private Integer _retryCount;
    /**
     * Joined with the request timestamp and hashed to form the sign sent with each mix request.
     */
    private String _key;
    private Integer _model;
    /**
     * Comma-separated play URLs. It and _playUrlArray are only overwritten when "urls" is present,
     * so otherwise values from an earlier call remain.
     */
    private String _urls;
    private String[] _playUrlArray;

    /**
     * Values of the "model" key: 0 lays guests out as small tiles over the main picture, 1 places
     * one opponent side by side with it.
     */
    private static final int STREAM_MIX_MODE_JOIN_ANCHOR = 0;
    private static final int STREAM_MIX_MODE_PK = 1;

    public static TXPush getInstance(){
        if (instance == null){
            instance = new TXPush();
        }
        return instance;
    }

    /**
     * Only the first call creates the pusher and records its context. Later calls return the same
     * pusher and ignore the context they pass.
     */
    public TXLivePusher getPusher(Context context){
        if(_pusher==null){
            this.context = context;
            _pusher = new TXLivePusher(context);
        }
        return _pusher;
    }

    @JSMethod
    public void setLicence(JSONObject data){
        // Both values come from the JS object and are registered with the SDK against the Weex
        // instance's context.
        String licenceURL = data.getString("licenceURL");
        String licenceKey = data.getString("key");
        TXLiveBase.getInstance().setLicence(mWXSDKInstance.getContext(),licenceURL,licenceKey);
    }

    @JSMethod
    public void startScreen(JSONObject data,JSCallback jsCallback){
        SingletonCallBack.getInstance().setCallBack(jsCallback);
        String pushUrl =  data.getString("url");
        int audioSource = data.getInteger("audio");
        Intent intent = new Intent(mWXSDKInstance.getContext(),TCScreenAnchorActivity.class);
        intent.putExtra("url",pushUrl);
        intent.putExtra("audio",audioSource);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void setVideoQuality(JSONObject data){
        // Values are stored before being applied, and the pusher is created here if no earlier
        // call made it.
        _quality = data.getInteger("quality");
        _adjustBitrate = data.getBoolean("adjustBitrate");
        _adjustResolution = data.getBoolean("adjustResolution");
        getPusher(mWXSDKInstance.getContext()).setVideoQuality(_quality,_adjustBitrate,_adjustResolution);
    }

    @JSMethod
    public void setCohostConfig(JSONObject data,JSCallback jsCallback){

        mHttpRequest = new HttpRequests("http://fcgi.video.qcloud.com/");
        mStreamMixturer = new StreamMixturer();
        _appId = data.getInteger("appId");
        _retryCount = 5;
        if(data.containsKey("retryCount")){
            _retryCount = data.getInteger("retryCount");
        }
        if(data.containsKey("key")){
            _key = data.getString("key");
        }
        if(data.containsKey("urls")){
            _urls = data.getString("urls");
            _playUrlArray = _urls.split(",");
        }
        // Any model other than 1, including a missing key, takes the sub-stream path in
        // requestMergeStream.
        _model = STREAM_MIX_MODE_JOIN_ANCHOR;
        if(data.containsKey("model")){
            _model = data.getInteger("model");
        }
        // Without pushUrl the new mixer keeps an empty main ID, and both the sub-stream and PK
        // paths then return without sending.
        if(data.containsKey("pushUrl")){
            _pushUrl = data.getString("pushUrl");
            mStreamMixturer.setMainVideoStream(_pushUrl);
        }
        this.jsCallback = jsCallback;
        // The dispatch runs off the JS thread. The HTTP call itself runs on a further thread
        // started by internalSendRequest.
        Thread anThread = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                requestMergeStream(_retryCount,_playUrlArray,_model);
            }
        };
        anThread.start();
    }

    @JSMethod
    public void cancelCohostConfig(JSONObject data,JSCallback jsCallback){
        mHttpRequest = new HttpRequests("http://fcgi.video.qcloud.com/");
        mStreamMixturer = new StreamMixturer();
        _appId = data.getInteger("appId");
        _retryCount = 5;
        if(data.containsKey("retryCount")){
            _retryCount = data.getInteger("retryCount");
        }
        if(data.containsKey("key")){
            _key = data.getString("key");
        }
        if(data.containsKey("pushUrl")){
            _pushUrl = data.getString("pushUrl");
            mStreamMixturer.setMainVideoStream(_pushUrl);
        }
        this.jsCallback = jsCallback;
        Thread anThread = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                cancelMergeStream();
            }
        };
        anThread.start();
    }


    /**
     * Model 1 uses only the first URL as the PK opponent; anything else adds every URL as a sub
     * stream. A null array, when "urls" was never given, makes either path return early.
     */
    private  void requestMergeStream(Integer retryCount,String[] playUrls,Integer model){
        if(model==STREAM_MIX_MODE_PK){
            mStreamMixturer.addPKVideoStream(playUrls);
        }
        else{
            mStreamMixturer.addSubVideoStream(playUrls);
        }
    }

    /**
     * A null body means building the JSON threw, so nothing is sent. Otherwise the cancel goes out
     * at once with the full _retryCount budget.
     */
    private  void cancelMergeStream(){
        org.json.JSONObject reqBody = mStreamMixturer.createCancelRequestParam();
        if (reqBody == null) {
            return;
        }
        mStreamMixturer.internalSendRequest(_retryCount, true, reqBody);
    }

    @JSMethod
    public void stopPush(){
        if (_pusher != null) {
            _pusher.stopBGM();
            _pusher.stopCameraPreview(true);
            _pusher.setPushListener(null);
            _pusher.stopPusher();// 停止直播推流
        }
    }

    @JSMethod
    public void switchCamera(){
      // Creates the pusher first if no earlier call did.
      getPusher(mWXSDKInstance.getContext()).switchCamera();
    }


    /**
     * Holds the main, PK and sub stream IDs plus the main picture size, and builds and sends the
     * mix request bodies. Sender threads read these fields while they are in flight.
     */
    private  class  StreamMixturer {
        private String    mMainStreamId = "";
        private String    mPKStreamId = "";
        private Vector<String> mSubStreamIds = new Vector<String>();
        /**
         * Default main picture size. A smaller size set through setMainVideoStreamResolution makes
         * createRequestParam shrink the tiles.
         */
        private int       mMainStreamWidth = 540;
        private int       mMainStreamHeight = 960;

        public void setMainVideoStream(String mainVideoUrl) {
            // May become null when the URL gives no usable ID, which later sends treat like an
            // empty main ID.
            mMainStreamId = getStreamIDByStreamUrl(mainVideoUrl);
            Log.e(TAG,"MergeVideoStream: setMainVideoStream " + mMainStreamId);
        }

        public void setMainVideoStreamResolution(int width, int height) {
            // A zero or negative width or height is ignored and the previous size is kept.
            if (width > 0 && height > 0) {
                mMainStreamWidth = width;
                mMainStreamHeight = height;
            }
        }

        public void addSubVideoStream(String[] subVideoUrls) {
            // Does nothing when more than three IDs are already held, or when the array is null or
            // empty. Otherwise the list is replaced, not appended to, and each parsed ID is added
            // even if it is null.
            if (mSubStreamIds.size() > 3) {
                return;
            }
            if (subVideoUrls == null || subVideoUrls.length == 0) {
                return ;
            }
            mSubStreamIds.clear();
            for (String subVideoUrl : subVideoUrls) {
                String subStreamId = getStreamIDByStreamUrl(subVideoUrl);
                mSubStreamIds.add(subStreamId);
            }
            sendStreamMergeRequest(_retryCount);
        }

        public void delSubVideoStream(String subVideoUrl) {
            // The loop compares IDs case-insensitively. When a match exists, the layout is resent
            // with a budget of 1, so it gets one attempt and no retry.
            String subStreamId = getStreamIDByStreamUrl(subVideoUrl);
            Log.e(TAG,"MergeVideoStream: delSubVideoStream " + subStreamId);

            boolean hasStreamId = false;
            for (String streamId : mSubStreamIds) {
                if (streamId.equalsIgnoreCase(subStreamId)) {
                    hasStreamId = true;
                    break;
                }
            }

            if (hasStreamId == true) {
                mSubStreamIds.remove(subStreamId);
                sendStreamMergeRequest(1);
            }
        }

        public void addPKVideoStream(String[] videoUrls) {
            // Only the first URL is used. The request is built only when both the main and PK IDs
            // are non-empty.
            if(videoUrls ==null || videoUrls.length==0){
                return;
            }
            mPKStreamId = getStreamIDByStreamUrl(videoUrls[0]);
            if (mMainStreamId == null || mMainStreamId.length() ==0 || mPKStreamId == null || mPKStreamId.length() == 0) {
                return;
            }
            Log.e(TAG,"MergeVideoStream: addPKVideoStream " + mPKStreamId);

            org.json.JSONObject reqBody = createPKRequestParam();
            if (reqBody == null) {
                return;
            }
            internalSendRequest(_retryCount, true, reqBody);
        }

        public void delPKVideoStream(String videoUrl) {
            // Clearing the PK ID makes createPKRequestParam fall back to the main-only layout.
            // That request is sent with a budget of 1.
            mPKStreamId = null;
            if (mMainStreamId == null || mMainStreamId.length() == 0) {
                return ;
            }

            String subStreamId = getStreamIDByStreamUrl(videoUrl);
            Log.e(TAG,"MergeVideoStream: delPKStream");

            org.json.JSONObject reqBody = createPKRequestParam();
            if (reqBody == null) {
                return ;
            }
            internalSendRequest(1, true, reqBody);
        }

        public void resetMergeState() {
            // The main ID becomes null, so later sub-stream and PK sends return early until
            // setMainVideoStream runs again.
            Log.e(TAG,"MergeVideoStream: resetMergeState");
            mSubStreamIds.clear();
            mMainStreamId = null;
            mPKStreamId = null;
            mMainStreamWidth = 540;
            mMainStreamHeight = 960;
        }

        private void sendStreamMergeRequest(int retryCount) {
            // A merge needs a main stream, because it names both the mix session and its output.
            if (mMainStreamId == null || mMainStreamId.length() == 0) {
                return;
            }

            org.json.JSONObject reqBody = createRequestParam();
            if (reqBody == null) {
                return;
            }
            internalSendRequest(retryCount, true, reqBody);
        }

        /**
         * retryIndex is the number of attempts left. A failure resends with retryIndex-1 and
         * bImmediate false, so retries wait two seconds first. Example: 5 gives up to five sends,
         * four of them delayed; 1 gives a single send.
         */
        private void internalSendRequest(final int retryIndex, final boolean bImmediate, final org.json.JSONObject reqBody) {
            Thread anThread = new Thread()
            {
                @Override
                public void run()
                {
                    if (bImmediate == false) {
                        try {
                            sleep(2000, 0);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Built from the current fields when the thread runs, so it can differ from
                    // what reqBody holds.
                    String streamList = "mainStream: " + mMainStreamId;
                    for (int i = 0; i < mSubStreamIds.size(); i++) {
                        streamList = streamList + " subStream" + i + ": " + mSubStreamIds.get(i);
                    }

                    // The sign is the MD5 of the key followed by the timestamp in seconds; key "k"
                    // and timestamp 1000 hash "k1000". If the encoding fails, the sign stays null
                    // and the request still goes out.
                    long timestamp  = System.currentTimeMillis() / 1000;
                    String sign = null;
                    try{
                        sign = TCUtils.getMD5Encryption(String.format("%s%d", _key, timestamp));
                    }catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String info = " send request, " + streamList + " retryIndex: " + retryIndex + "    " + reqBody.toString();
                    JSONObject para = new JSONObject();
                    para.put("msg",info);
                    jsCallback.invokeAndKeepAlive(para);
                    Log.e(TAG,info);
                    if (mHttpRequest != null) {
                        mHttpRequest.mergeStream(_appId ,sign, reqBody, new HttpRequests.OnResponseCallback<HttpResponse.MergeStream>() {
                            @Override
                            public void onResponse(int errCode, String errInfo, HttpResponse.MergeStream response) {
                                String ret = "MergeVideoStream: recv response, message = " + (response != null?"[code = " + response.code + " msg = " + response.message + " merge_code = " + response.merge_code+"]":"null");
                                JSONObject para = new JSONObject();
                                para.put("msg",ret);
                                jsCallback.invokeAndKeepAlive(para);
                                Log.e(TAG,ret);

                                // An attempt counts as failed on a missing response or on a
                                // non-zero code or merge_code. The retry reuses the same body,
                                // including its original timestamp.
                                if (response == null || response.code != 0 || response.merge_code != 0) {
                                    int newRetry = retryIndex - 1;
                                    if (newRetry > 0) {
                                        internalSendRequest(newRetry, false, reqBody);
                                    }
                                }
                            }
                        });
                    }
                }
            };
            anThread.start();
        }

        /**
         * Main stream at layer 1 fills the frame, and each sub stream is a tile on the right edge
         * stacked upward from near the bottom. At 540x960 the tiles are 160x240 with x 380 and y
         * 630, 390, 150 for the first three.
         */
        private org.json.JSONObject createRequestParam() {
            org.json.JSONObject reqBody = null;
            try {
                JSONArray inputStreamlist = new JSONArray();
                //设置主画面
                org.json.JSONObject layoutParams1 = new org.json.JSONObject();
                layoutParams1.put("image_layer", 1);
                org.json.JSONObject inputStream1 = new org.json.JSONObject();
                inputStream1.put("input_stream_id", mMainStreamId);
                inputStream1.put("layout_params", layoutParams1);
                inputStreamlist.put(inputStream1);

                //设置分画面
                int smallVideoWidth = 160;
                int smallVideoHeight = 240;
                int yOffset = 90;
                // If either dimension is below the default, the tiles shrink. At 360x640 they are
                // 120x180 with a 60 offset, so the first sits at x 240 and y 400.
                if (mMainStreamWidth < 540 || mMainStreamHeight < 960) {
                    smallVideoWidth = 120;
                    smallVideoHeight = 180;
                    yOffset = 60;
                }
                //视频分辨率
                int startLocationX = mMainStreamWidth - smallVideoWidth;
                int startLocationY = mMainStreamHeight - smallVideoHeight - yOffset;
                int subIndex = 0;
                for (String subStreamId : mSubStreamIds) {
                    org.json.JSONObject layoutParams = new org.json.JSONObject();
                    layoutParams.put("image_layer", subIndex + 2);
                    layoutParams.put("image_width", smallVideoWidth);
                    layoutParams.put("image_height", smallVideoHeight);
                    layoutParams.put("location_x", startLocationX);
                    // Each later tile moves up by one tile height, and layers go 2, 3, 4 so later
                    // tiles sit above earlier ones.
                    layoutParams.put("location_y", startLocationY - subIndex * smallVideoHeight);

                    org.json.JSONObject inputStream = new org.json.JSONObject();
                    inputStream.put("input_stream_id", subStreamId);
                    inputStream.put("layout_params", layoutParams);

                    inputStreamlist.put(inputStream);
                    subIndex++;
                }

                org.json.JSONObject mixStreamParam = new org.json.JSONObject();
                mixStreamParam.put("app_id",_appId);
                mixStreamParam.put("interface", "mix_streamv2.start_mix_stream_advanced");
                // Session and output both use the main ID, so the mixed picture is published under
                // the main stream's ID.
                mixStreamParam.put("mix_stream_session_id", mMainStreamId);
                mixStreamParam.put("output_stream_id", mMainStreamId);
                mixStreamParam.put("input_stream_list", inputStreamlist);

                org.json.JSONObject commandJson = new org.json.JSONObject();
                commandJson.put("interfaceName", "Mix_StreamV2");
                commandJson.put("para", mixStreamParam);

                reqBody = new org.json.JSONObject();
                // Timestamp and eventId both use the current time in seconds.
                reqBody.put("timestamp", System.currentTimeMillis() / 1000);
                reqBody.put("eventId", System.currentTimeMillis() / 1000);
                reqBody.put("interface", commandJson);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return reqBody;
        }

        /**
         * Same envelope as the start request, but the cancel interface names only the session and
         * output, with no input list.
         */
        private org.json.JSONObject createCancelRequestParam() {
            org.json.JSONObject reqBody = null;
            try {
                org.json.JSONObject mixStreamParam = new org.json.JSONObject();
                mixStreamParam.put("app_id",_appId);
                mixStreamParam.put("interface", "mix_streamv2.cancel_mix_stream");
                mixStreamParam.put("mix_stream_session_id", mMainStreamId);
                mixStreamParam.put("output_stream_id", mMainStreamId);

                org.json.JSONObject commandJson = new org.json.JSONObject();
                commandJson.put("interfaceName", "Mix_StreamV2");
                commandJson.put("para", mixStreamParam);

                reqBody = new org.json.JSONObject();
                reqBody.put("timestamp", System.currentTimeMillis() / 1000);
                reqBody.put("eventId", System.currentTimeMillis() / 1000);
                reqBody.put("interface", commandJson);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return reqBody;
        }

        /**
         * Without a PK ID only the main stream is listed. With one, layer 1 is a 720x640 canvas,
         * the main stream fills the left 360x640 half at x 0 and the PK stream the right half at x
         * 360.
         */
        private org.json.JSONObject createPKRequestParam() {
            if (mMainStreamId == null || mMainStreamId.length() == 0) {
                return null;
            }

            org.json.JSONObject reqBody = null;
            try {
                JSONArray inputStreamlist = new JSONArray();
                //分辨率360*640
                if (mPKStreamId == null || mPKStreamId.length() <= 0) {
                    //设置主画面
                    org.json.JSONObject layoutParams1 = new org.json.JSONObject();
                    layoutParams1.put("image_layer", 1);
                    org.json.JSONObject inputStream1 = new org.json.JSONObject();
                    inputStream1.put("input_stream_id", mMainStreamId);
                    inputStream1.put("layout_params", layoutParams1);
                    inputStreamlist.put(inputStream1);
                }
                else {
                    //PK主画面
                    org.json.JSONObject layoutParams1 = new org.json.JSONObject();
                    layoutParams1.put("image_layer", 1);
                    // Layer 1 sets input_type 3 and the 720x640 canvas size, and the two 360x640
                    // halves are placed over it.
                    layoutParams1.put("input_type", 3);
                    layoutParams1.put("image_width", 720);
                    layoutParams1.put("image_height", 640);
                    org.json.JSONObject inputStream1 = new org.json.JSONObject();
                    inputStream1.put("input_stream_id", mMainStreamId);
                    inputStream1.put("layout_params", layoutParams1);
                    inputStreamlist.put(inputStream1);

                    final int pkvideowidth = 360;
                    final int pkvideoheight = 640;
                    final int startLocationX = 0;
                    final int startLocationY = 0;
                    //主画面的PK左分画面
                    org.json.JSONObject layoutParams2 = new org.json.JSONObject();
                    layoutParams2.put("image_layer", 2);
                    layoutParams2.put("image_width", pkvideowidth);
                    layoutParams2.put("image_height", pkvideoheight);
                    layoutParams2.put("location_x", startLocationX);
                    layoutParams2.put("location_y", startLocationY);

                    org.json.JSONObject inputStream2 = new org.json.JSONObject();
                    inputStream2.put("input_stream_id", mMainStreamId);
                    inputStream2.put("layout_params", layoutParams2);

                    inputStreamlist.put(inputStream2);

                    //主画面的PK右分画面
                    org.json.JSONObject layoutParams3 = new org.json.JSONObject();
                    layoutParams3.put("image_layer", 3);
                    layoutParams3.put("image_width", pkvideowidth);
                    layoutParams3.put("image_height", pkvideoheight);
                    layoutParams3.put("location_x", startLocationX + pkvideowidth);
                    layoutParams3.put("location_y", startLocationY);

                    org.json.JSONObject inputStream3 = new org.json.JSONObject();
                    inputStream3.put("input_stream_id", mPKStreamId);
                    inputStream3.put("layout_params", layoutParams3);

                    inputStreamlist.put(inputStream3);
                }

                org.json.JSONObject mixStreamParam = new org.json.JSONObject();
                mixStreamParam.put("app_id", "");
                mixStreamParam.put("interface", "mix_streamv2.start_mix_stream_advanced");
                mixStreamParam.put("mix_stream_session_id", mMainStreamId);
                mixStreamParam.put("output_stream_id", mMainStreamId);
                mixStreamParam.put("input_stream_list", inputStreamlist);

                org.json.JSONObject commandJson = new org.json.JSONObject();
                commandJson.put("interfaceName", "Mix_StreamV2");
                commandJson.put("para", mixStreamParam);

                reqBody = new org.json.JSONObject();
                reqBody.put("timestamp", System.currentTimeMillis() / 1000);
                reqBody.put("eventId", System.currentTimeMillis() / 1000);
                reqBody.put("interface", commandJson);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return reqBody;
        }

        /**
         * Takes a stream URL and returns the part between the last slash and the first dot, after
         * the query is dropped. A URL ending in /live/abc.flv?t=1 becomes "abc". It returns null
         * for null or empty input, or when any stage leaves nothing, such as a URL ending in a
         * slash.
         */
        private String getStreamIDByStreamUrl(String videoUrl) {
            if (videoUrl == null || videoUrl.length() == 0) {
                return null;
            }

            int paramIndex = videoUrl.indexOf("?");
            if (paramIndex != -1) {
                videoUrl = videoUrl.substring(0, paramIndex);
            }

            if (videoUrl == null || videoUrl.length() == 0) {
                return null;
            }

            // This works on the string with the query already removed, so a slash inside the query
            // cannot move the cut.
            int lineIndex = videoUrl.lastIndexOf("/");
            if (lineIndex != -1) {
                videoUrl = videoUrl.substring(lineIndex+1);
            }

            if (videoUrl == null || videoUrl.length() == 0) {
                return null;
            }

            // The dot is searched only in the last path segment, so dots in the host name do not
            // matter.
            int podIndex = videoUrl.indexOf(".");
            if (podIndex != -1) {
                videoUrl = videoUrl.substring(0, podIndex);
            }

            if (videoUrl == null || videoUrl.length() == 0) {
                return null;
            }

            return videoUrl;
        }
    }

    @Override
    public void destroy() {
        stopPush();
    }
}
