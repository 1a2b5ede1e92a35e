/*
 * Reads the video path, cover path, file name, custom key and signature from the intent. It starts
 * a TXUGCUploader with these and shows a 0–100 progress bar with a matching percent label. This
 * activity is the uploader's listener: onProgress updates the bar, and onComplete answers the
 * stored page callback, then closes the screen.
 */
package com.tencent.liteav.demo.videouploader.videopublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.tencent.ugc.TXUGCUploader;

/** Uploads a video and its cover with the page's signature, showing the progress. */
public class TCVideoPublishActivity extends Activity implements TXUGCUploader.Listener {

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String coverPath = intent.getStringExtra("coverpath");
        String videoPath = intent.getStringExtra("key_video_editer_path");
        String fileName = intent.getStringExtra("video_upload_file_name");
        // The custom key goes into the uploader's constructor, while the signature is passed to
        // publish for this one upload.
        String customKey = intent.getStringExtra("CUSTOM_KEY");
        String signature = intent.getStringExtra("SIGNATURE");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mProgressText = new TextView(this);
        mProgressText.setText("上传中 0%");
        root.addView(mProgressText);
        // The horizontal style gives a determinate bar; with setMax(100) the percent values can be
        // used directly.
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar);
        setContentView(root);

        TXUGCUploader uploader = new TXUGCUploader(customKey);
        uploader.setListener(this);
        uploader.publish(signature, videoPath, coverPath, fileName);
    }

    @Override
    public void onProgress(int percent) {
        mProgressBar.setProgress(percent);
        mProgressText.setText("上传中 " + percent + "%");
    }

    @Override
    public void onComplete(int code, String msg, String videoId, String videoURL) {
        JSONObject js = new JSONObject();
        if (code == 0) {
            js.put("msg", "上传成功");
            js.put("videoId", videoId);
            js.put("videoURL", videoURL);
        } else {
            js.put("msg", msg);
        }
        // Answered once per upload, then the screen closes, so a later progress event has no
        // screen left to update.
        SingletonCallBack.getInstance().getCallBack().invoke(js);
        finish();
    }
}
