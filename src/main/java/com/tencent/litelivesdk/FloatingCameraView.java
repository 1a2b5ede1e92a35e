/*
 * Shows a small front-camera preview window over other apps in the top-right corner. show opens
 * the camera and adds the SurfaceView to the WindowManager. This object, as the surface callback,
 * starts the preview when the surface is created and stops it when the surface goes away. dismiss
 * only removes the window; release closes the camera. A camera kept after dismiss is reused by the
 * next show.
 */
package com.tencent.litelivesdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/** A small window over other apps that shows the front camera's preview while the screen is pushed. */
public class FloatingCameraView implements SurfaceHolder.Callback {
    /**
     * Window size in pixels; the value is passed as-is, not scaled for screen density.
     */
    private static final int WIDTH = 240;
    private static final int HEIGHT = 320;

    private final WindowManager mWindowManager;
    private final SurfaceView mPreview;
    private Camera mCamera;
    private boolean mShown;

    public FloatingCameraView(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
    }

    /** Opens the front camera and adds the window; false when either fails. */
    public boolean show() {
        // A second show while shown does nothing and reports success.
        if (mShown) {
            return true;
        }
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is beneath the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WIDTH, HEIGHT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        try {
            if (mCamera == null) {
                mCamera = Camera.open(frontCameraId());
            }
            // Adding the view creates its surface, which calls surfaceCreated, and that is where
            // the preview actually starts.
            mWindowManager.addView(mPreview, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On failure the camera is closed again and mShown stays false, so a later show starts
            // over.
            release();
            return false;
        }
        mShown = true;
        return true;
    }

    public boolean isShown() {
        return mShown;
    }

    /**
     * Calls removeView unconditionally, so it is meant to be called only while the window is
     * shown, and it leaves the camera open until release.
     */
    public void dismiss() {
        mWindowManager.removeView(mPreview);
        mShown = false;
    }

    public void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns the first front-facing camera's index, or 0 when there is none, so a device with
     * only a back camera uses camera 0.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Nothing to attach when the camera was not opened or has been released.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops with the surface but the camera stays open, ready for the next show.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
