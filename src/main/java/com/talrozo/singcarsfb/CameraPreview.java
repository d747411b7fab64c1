/*
 * Shows the camera preview on this surface and ties the camera's life to the surface's callbacks.
 * surfaceCreated and surfaceChanged both set the orientation, attach the holder and start the
 * preview, with surfaceChanged first stopping any running preview. surfaceDestroyed stops and
 * releases the camera and clears the field, and every callback returns at once once the field is
 * null.
 */
package com.talrozo.singcarsfb;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Surface that shows the live picture of camera 0, turned to the screen's orientation; the shots
 * are tagged with the same rotation. The camera is released when the surface goes away.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "msg6";
    /**
     * setOrientation reads the sensor facing and orientation for this id, not for the Camera
     * object passed in.
     */
    private static final int CAMERA_ID = 0;

    private SurfaceHolder mHolder;
    private Camera mCamera;

    /**
     * This view takes ownership of the camera: surfaceDestroyed releases it, so the caller must
     * not release it as well.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) return;
        try {
            setOrientation();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            DLog.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera == null || holder.getSurface() == null) return;
        try {
            // The preview has to be stopped before the display or orientation is changed while it
            // is live.
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        try {
            setOrientation();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            DLog.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) return;
        mCamera.stopPreview();
        mCamera.release();
        // Clearing the field makes later callbacks no-ops instead of touching a released camera.
        mCamera = null;
    }

    private void setOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);

        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) degrees = 90;
        else if (rotation == Surface.ROTATION_180) degrees = 180;
        else if (rotation == Surface.ROTATION_270) degrees = 270;

        int display;
        int picture;
        // For example, a back camera with orientation 90 on a screen at ROTATION_90 gives picture
        // (90-90+360)%360 = 0 and display 0. A front camera with orientation 270 at ROTATION_0
        // gives picture 270 and display (360-270)%360 = 90, which undoes the front preview's
        // mirroring.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            picture = (info.orientation + degrees) % 360;
            display = (360 - picture) % 360;
        } else {
            picture = (info.orientation - degrees + 360) % 360;
            display = picture;
        }
        mCamera.setDisplayOrientation(display);

        Camera.Parameters params = mCamera.getParameters();
        params.setRotation(picture);
        mCamera.setParameters(params);
    }
}
