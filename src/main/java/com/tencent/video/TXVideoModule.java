/*
 * Bridges Weex JavaScript calls to Android video screens. setLicence passes a licence URL and key
 * to the TXUGCBase singleton. edit, record, join and upload each hand their JS callback to the
 * SingletonCallBack singleton, read optional keys from the JSON argument over fixed defaults, pack
 * the values into Intent extras and start an activity from the Weex instance's context. None of
 * these methods returns a result directly; the callback is only stored in the shared singleton, so
 * every later call hands over its own callback to that same object.
 */
package com.tencent.video;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videoediter.TCVideoEditChooseActivity;
import com.tencent.liteav.demo.videoediter.TCVideoPreprocessActivity;
import com.tencent.liteav.demo.videoediter.common.utils.TCVideoEditUtil;
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.tencent.liteav.demo.videouploader.videopublish.TCVideoPublishActivity;
import com.tencent.ugc.TXUGCBase;

import java.io.File;

public class TXVideoModule extends WXSDKEngine.DestroyableModule {

    @JSMethod
    public void setLicence(JSONObject info) {
        // If a key is absent, fastjson's getString yields null, and that null is passed on to
        // setLicence unchanged.
        String url = info.getString("licenceURL");
        String key = info.getString("key");
        TXUGCBase.getInstance().setLicence(mWXSDKInstance.getContext(), url, key);
    }

    @JSMethod
    public void edit(JSONObject info, JSCallback callback) {
        // The callback is stored before any check, so it is handed over even when the method later
        // returns early on a missing file.
        SingletonCallBack.getInstance().setCallBack(callback);

        String filePath = "";
        Boolean edit = false;

        if (info.containsKey("filePath")) {
            filePath = info.getString("filePath");
        }

        if (info.containsKey("edit")) {
            edit = info.getBoolean("edit");
        }

        // With no filePath, the user picks a video in the chooser screen; otherwise the given file
        // goes straight to the preprocess screen.
        if (filePath.equals("")) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoEditChooseActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            // 启动短视频剪切界面
            Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoPreprocessActivity.class);
            // 检查视频路径是否存在
            File file = new File(filePath);
            // A missing file shows an error dialog and starts no activity, but the callback stays
            // stored in the singleton.
            if (!file.exists()) {
                TCVideoEditUtil.showErrorDialog(mWXSDKInstance.getContext(), "选择的文件不存在");
                return;
            }
            // Here edit defaults to false, the reverse of record's default of true.
            intent.putExtra("key_video_editer_import", edit);
            intent.putExtra("key_video_editer_path", filePath);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    @JSMethod
    public void record(JSONObject info, JSCallback callback) {
        SingletonCallBack.getInstance().setCallBack(callback);

        // Defaults are a 5–60 second duration and ratio code 1, plus custom encoder values that
        // are sent only when no known quality preset is given.
        Boolean edit = true;
        String quality = "";
        int min = 5;
        int max = 60;
        int ratio = 1;
        int recommendQuality = 2;
        int resolution = 1;
        int bps = 6500;
        int fps = 30;
        int gop = 3;

        if (info.containsKey("edit")) {
            edit = info.getBoolean("edit");
        }

        if (info.containsKey("quality")) {
            quality = info.getString("quality");
        }

        // Each known ratio name maps to a code from 0 to 4; an unknown name keeps the default 1.
        if (info.containsKey("ratio")) {
            String r = info.getString("ratio");
            if (r.equals("VIDEO_ASPECT_RATIO_3_4")) {
                ratio = 0;
            } else if (r.equals("VIDEO_ASPECT_RATIO_9_16")) {
                ratio = 1;
            } else if (r.equals("VIDEO_ASPECT_RATIO_1_1")) {
                ratio = 2;
            } else if (r.equals("VIDEO_ASPECT_RATIO_16_9")) {
                ratio = 3;
            } else if (r.equals("VIDEO_ASPECT_RATIO_4_3")) {
                ratio = 4;
            }
        }

        if (info.containsKey("min")) {
            min = info.getIntValue("min");
        }

        if (info.containsKey("max")) {
            max = info.getIntValue("max");
        }


        // Any quality other than standard, medium or high, including the empty default, gives -1,
        // which selects the custom settings. For example, quality "ultra" gives -1, so resolution
        // 1, bps 6500, fps 30 and gop 3 are sent unless the custom object overrides them.
        if (quality.equals("standard")) {
            recommendQuality = 0;
        } else if (quality.equals("medium")) {
            recommendQuality = 1;
        } else if (quality.equals("high")) {
            recommendQuality = 2;
        } else {
            recommendQuality = -1;
        }

        // Custom values are read even when a preset is chosen, but they reach the intent only when
        // recommendQuality is -1.
        if(info.containsKey("custom")){
            JSONObject custom = info.getJSONObject("custom");
            if(custom.containsKey("resolution")){
                resolution = custom.getIntValue("resolution");
            }

            if(custom.containsKey("bps")){
                bps = custom.getIntValue("bps");
            }

            if(custom.containsKey("fps")){
                fps = custom.getIntValue("fps");
            }

            if(custom.containsKey("gop")){
                gop = custom.getIntValue("gop");
            }
        }

        Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoRecordActivity.class);
        // Durations arrive in seconds and are sent in milliseconds, so min 5 becomes 5000 and max
        // 60 becomes 60000.
        intent.putExtra("record_config_min_duration", min * 1000); //视频录制的最小时间
        intent.putExtra("record_config_max_duration", max * 1000); //视频录制的最大时间
        intent.putExtra("record_config_aspect_ratio", ratio); //选择视频的比例
        intent.putExtra("record_config_go_editer", edit);
        // The preset extra and the custom extras are exclusive; only one set is put on the intent.
        if (recommendQuality != -1) {
            intent.putExtra("record_config_recommend_quality", recommendQuality);
        } else {
            intent.putExtra("record_config_resolution", resolution);
            intent.putExtra("record_config_bite_rate", bps);
            intent.putExtra("record_config_fps", fps);
            intent.putExtra("record_config_gop", gop);
        }
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void join(JSONObject info, JSCallback callback) {
        SingletonCallBack.getInstance().setCallBack(callback);

        Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoJoinChooseActivity.class);
        // info is not read here; the chooser always receives type 1.
        intent.putExtra("CHOOSE_TYPE", 1);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void upload(JSONObject info, JSCallback callback) {
        SingletonCallBack.getInstance().setCallBack(callback);

        String fileName = "";
        String userId = "";
        String signature = "";
        String coverPath = "";
        String videoPath = "";
        if (info.containsKey("fileName")) {
            fileName = info.getString("fileName");
        }
        // Without userid, the fixed "customId" is sent; any other missing key is sent as an empty
        // string.
        if (info.containsKey("userid")) {
            userId = info.getString("userid");
        } else {
            userId = "customId";
        }
        if (info.containsKey("signature")) {
            signature = info.getString("signature");
        }
        if (info.containsKey("coverPath")) {
            coverPath = info.getString("coverPath");
        }
        if (info.containsKey("videoPath")) {
            videoPath = info.getString("videoPath");
        }

        Intent intent = new Intent(mWXSDKInstance.getContext(), TCVideoPublishActivity.class);
        intent.putExtra("coverpath", coverPath);
        // The video path goes under the same extra key that edit uses for the preprocess screen's
        // path.
        intent.putExtra("key_video_editer_path", videoPath);
        intent.putExtra("video_upload_file_name", fileName);
        intent.putExtra("CUSTOM_KEY", userId);
        intent.putExtra("SIGNATURE", signature);

        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Nothing is released here; the stored callback remains in the singleton.
     */
    @Override
    public void destroy() {

    }
}
