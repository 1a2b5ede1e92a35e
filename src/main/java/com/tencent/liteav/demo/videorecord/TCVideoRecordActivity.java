/*
 * Reads the recording settings from the intent and shows a camera preview from the shared
 * TXUGCRecorder, with one start/stop button on top. A tap starts a new file pair. A tap before the
 * minimum duration only shows a toast, and a later tap stops the recording. The listener's
 * onRecordComplete then either answers the stored page callback or hands the video to the cut
 * screen, which answers it instead. The listener is cleared and the preview stopped in onDestroy.
 */
package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.tencent.liteav.demo.videoediter.TCVideoPreprocessActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCRecorder;

import java.io.File;
import java.util.UUID;

/** Camera preview and one record button; answers the recorded file's path or opens the cut screen. */
public class TCVideoRecordActivity extends Activity implements TXUGCRecorder.Listener {

    private TXUGCRecorder mRecorder;
    private Button mRecordButton;
    private boolean mRecording;
    private long mStartTime;
    private int mMinDuration;
    private boolean mGoEditer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TXUGCRecorder.Config config = new TXUGCRecorder.Config();
        // Defaults apply when the caller sends no extras: 5000 ms minimum and 60000 ms maximum,
        // with the same units as the uptime check in onRecordClick.
        mMinDuration = intent.getIntExtra("record_config_min_duration", 5000);
        config.minDuration = mMinDuration;
        config.maxDuration = intent.getIntExtra("record_config_max_duration", 60000);
        config.aspectRatio = intent.getIntExtra("record_config_aspect_ratio", 1);
        mGoEditer = intent.getBooleanExtra("record_config_go_editer", true);
        // If the recommend-quality extra is present, that quality preset is used and the
        // resolution, bitrate, fps and gop extras are all ignored.
        if (intent.hasExtra("record_config_recommend_quality")) {
            config.quality = intent.getIntExtra("record_config_recommend_quality", 2);
        } else {
            config.resolution = intent.getIntExtra("record_config_resolution", 1);
            config.bitrate = intent.getIntExtra("record_config_bite_rate", 6500);
            config.fps = intent.getIntExtra("record_config_fps", 30);
            config.gop = intent.getIntExtra("record_config_gop", 3);
        }

        FrameLayout root = new FrameLayout(this);
        TXCloudVideoView preview = new TXCloudVideoView(this);
        root.addView(preview);
        mRecordButton = new Button(this);
        mRecordButton.setText("开始录制");
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        root.addView(mRecordButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // getInstance gives a recorder shared beyond this activity, which is why onDestroy removes
        // this listener.
        mRecorder = TXUGCRecorder.getInstance();
        mRecorder.setListener(this);
        mRecorder.startCameraPreview(config, preview);
    }

    private void onRecordClick() {
        if (!mRecording) {
            // One UUID names both the video and its cover, so the two files pair up by name.
            String name = UUID.randomUUID().toString();
            File dir = getExternalFilesDir(null);
            mRecorder.startRecord(new File(dir, name + ".mp4").getAbsolutePath(),
                    new File(dir, name + ".jpg").getAbsolutePath());
            mStartTime = SystemClock.uptimeMillis();
            mRecording = true;
            mRecordButton.setText("停止录制");
        } else if (SystemClock.uptimeMillis() - mStartTime < mMinDuration) {
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
        } else {
            // mRecording stays true until onRecordComplete arrives, so a further tap before then
            // calls stopRecord again.
            mRecorder.stopRecord();
        }
    }

    @Override
    public void onRecordComplete(int code, String videoPath, String coverPath) {
        mRecording = false;
        mRecordButton.setText("开始录制");
        JSONObject js = new JSONObject();
        if (code != 0) {
            js.put("msg", "录制失败");
            SingletonCallBack.getInstance().getCallBack().invoke(js);
        } else if (mGoEditer) {
            Intent intent = new Intent(this, TCVideoPreprocessActivity.class);
            intent.putExtra("key_video_editer_path", videoPath);
            // Passing false means the cut screen does not call process on a fresh recording, and
            // it is the cut screen that answers the callback.
            intent.putExtra("key_video_editer_import", false);
            startActivity(intent);
        } else {
            js.put("msg", "录制成功");
            js.put("path", videoPath);
            SingletonCallBack.getInstance().getCallBack().invoke(js);
        }
        // The activity finishes in every branch, including the hand-off, which has already started
        // the cut screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecorder.setListener(null);
        mRecorder.stopCameraPreview();
    }
}
