/*
 * Reads the video path and an import flag from the intent and builds a TXUGCEditor on that path.
 * It then reads the video's length and uses it as the range of both SeekBars. The done button cuts
 * the range between the two bars into a new file. The result, success with the new path or
 * failure, goes to the callback held in SingletonCallBack, and then the screen closes.
 */
package com.tencent.liteav.demo.videoediter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.tencent.ugc.TXUGCEditor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/** The cut screen: start and end of the video on two SeekBars, and a done button that cuts that range. */
public class TCVideoPreprocessActivity extends Activity {

    private TXUGCEditor mEditor;
    private SeekBar mStartBar;
    private SeekBar mEndBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("key_video_editer_path");
        boolean imported = getIntent().getBooleanExtra("key_video_editer_import", false);

        mEditor = new TXUGCEditor(path);
        // Only imported videos are processed; recordings come in with the flag set to false.
        if (imported) {
            mEditor.process();
        }

        // Stays 0 when the metadata cannot be read, so both bars then have a range of 0 and the
        // cut is from 0 to 0.
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) {
                // METADATA_KEY_DURATION is in milliseconds; for example, "12000" makes each bar
                // run from 0 to 12000.
                duration = Integer.parseInt(d);
            }
            retriever.release();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView startText = new TextView(this);
        startText.setText("开始");
        root.addView(startText);
        mStartBar = new SeekBar(this);
        mStartBar.setMax(duration);
        mStartBar.setProgress(0);
        root.addView(mStartBar);
        TextView endText = new TextView(this);
        endText.setText("结束");
        root.addView(endText);
        mEndBar = new SeekBar(this);
        mEndBar.setMax(duration);
        // The end starts at the full length, so pressing done without moving either bar cuts the
        // whole video.
        mEndBar.setProgress(duration);
        root.addView(mEndBar);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    /**
     * Nothing keeps the start below the end: the two bars move independently and both values go to
     * cut as they are.
     */
    private void cut() {
        // A random UUID name means each cut writes a new file instead of overwriting an earlier
        // one.
        String out = new File(getExternalFilesDir(null), UUID.randomUUID() + ".mp4").getAbsolutePath();
        JSONObject js = new JSONObject();
        // A return of 0 is taken as success, and only then is the output path sent.
        if (mEditor.cut(mStartBar.getProgress(), mEndBar.getProgress(), out) == 0) {
            js.put("msg", "剪切成功");
            js.put("path", out);
        } else {
            js.put("msg", "剪切失败");
        }
        // This needs a callback to have been stored before this screen opened; otherwise
        // getCallBack returns null and invoke throws.
        SingletonCallBack.getInstance().getCallBack().invoke(js);
        finish();
    }
}
