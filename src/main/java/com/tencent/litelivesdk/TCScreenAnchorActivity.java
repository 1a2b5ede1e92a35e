/*
 * Shows one stop button, takes the shared pusher from TXPush and starts pushing to the url extra.
 * Audio is muted unless the audio extra is 1. The start result is sent to the stored page
 * callback, kept alive, and only then does screen capture begin. Closing the screen stops capture
 * and then the push.
 */
package com.tencent.litelivesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.tencent.rtmp.TXLivePusher;

/**
 * The screen push started by TXPush.startScreen: pushes the screen to the url extra through the
 * shared pusher until its one button closes it.
 */
public class TCScreenAnchorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button stop = new Button(this);
        stop.setText("停止推流");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(stop);

        TXLivePusher pusher = TXPush.getInstance().getPusher(this);
        // The default for a missing audio extra is 0, so audio is muted unless the caller sends
        // exactly 1.
        pusher.setMute(getIntent().getIntExtra("audio", 0) != 1);
        int ret = pusher.startPusher(getIntent().getStringExtra("url"));
        JSONObject result = new JSONObject();
        result.put("ret", ret);
        // invokeAndKeepAlive leaves the page's callback usable after this answer, unlike the
        // one-shot invoke.
        SingletonCallBack.getInstance().getCallBack().invokeAndKeepAlive(result);
        // Capture starts only after the push has started and its result has been answered.
        pusher.startScreenCapture();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in the reverse order of startup: capture stops first, then the push.
        TXLivePusher pusher = TXPush.getInstance().getPusher(this);
        pusher.stopScreenCapture();
        pusher.stopPusher();
        super.onDestroy();
    }
}
