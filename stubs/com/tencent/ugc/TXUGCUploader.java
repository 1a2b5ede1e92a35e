/*
 * publish answers before it returns, with a single onProgress(100) ahead of success; the id is the
 * first 8 SHA-1 bytes of the video in hex, so identical files share an id and URL.
 */
package com.tencent.ugc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the cloud video upload service, client and server in one and in-process: refuses an
 * empty signature or a missing file, else answers a video id and URL made from the video's content.
 */
public class TXUGCUploader {
    public interface Listener {
        void onProgress(int percent);

        void onComplete(int code, String msg, String videoId, String videoURL);
    }

    public final String customKey;
    public String fileName;
    private Listener listener;

    public TXUGCUploader(String customKey) {
        this.customKey = customKey;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void publish(String signature, String videoPath, String coverPath, String fileName) {
        this.fileName = fileName;
        if (signature == null || signature.isEmpty()) {
            listener.onComplete(1, "签名为空", null, null);
            return;
        }
        File video = new File(videoPath);
        if (!video.isFile() || (!coverPath.isEmpty() && !new File(coverPath).isFile())) {
            listener.onComplete(2, "文件不存在", null, null);
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(video.toPath()));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                id.append(String.format("%02x", digest[i]));
            }
            listener.onProgress(100);
            listener.onComplete(0, "", id.toString(), "http://vod.stand-in/" + id + ".mp4");
        } catch (IOException | NoSuchAlgorithmException e) {
            listener.onComplete(3, "读取文件失败", null, null);
        }
    }
}
