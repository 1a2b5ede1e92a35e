/*
 * Nothing is captured from the camera: stopRecord writes a line of text where the video goes and a
 * blank 16×16 JPEG as the cover, then calls onRecordComplete at once with 0, or with -1 if either
 * file cannot be written.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the short-video SDK's recorder: keeps its settings and preview view, stops by itself
 * at the max duration, and on stop writes a placeholder video file and a cover image.
 */
public class TXUGCRecorder {
    public static class Config {
        public int quality = -1; // preset 0..2, or -1 for the custom values below
        public int minDuration, maxDuration, aspectRatio, resolution, bitrate, fps, gop;
    }

    public interface Listener {
        void onRecordComplete(int code, String videoPath, String coverPath);
    }

    private static TXUGCRecorder instance;
    public Config config;
    public TXCloudVideoView preview;
    private Listener listener;
    private String videoPath, coverPath;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public static synchronized TXUGCRecorder getInstance() {
        if (instance == null) {
            instance = new TXUGCRecorder();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(Config config, TXCloudVideoView view) {
        this.config = config;
        this.preview = view;
    }

    public void stopCameraPreview() {
        preview = null;
    }

    public void startRecord(String videoPath, String coverPath) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(autoStop, config.maxDuration);
    }

    public void stopRecord() {
        handler.removeCallbacks(autoStop);
        long duration = SystemClock.uptimeMillis() - startTime;
        int code = 0;
        try (FileOutputStream video = new FileOutputStream(videoPath);
             FileOutputStream cover = new FileOutputStream(coverPath)) {
            video.write(("placeholder video, " + duration + " ms").getBytes("UTF-8"));
            Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, cover);
        } catch (IOException e) {
            code = -1;
        }
        if (listener != null) {
            listener.onRecordComplete(code, videoPath, coverPath);
        }
    }
}
