package com.components;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The camera screen's preview: a SurfaceView showing android.hardware.Camera's preview, with the
 * back camera first. The camera is released when the surface goes away.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean previewing;
    private boolean surfaceReady;
    private boolean flashOn;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera of the current facing (the first one there is) and previews once the surface is ready. */
    public void openCamera() {
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        camera.setDisplayOrientation(90);
        flashOn = false;
        if (surfaceReady) {
            startPreview();
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void focus() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
        }
    }

    /** Takes a JPEG; the preview stops as the picture is taken. Nothing happens without a preview. */
    public void takePicture(final Camera.PictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, callback);
    }

    /** Turns the flash on or off for the next picture; true when it is now on. */
    public boolean toggleFlash() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_ON;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return flashOn;
        }
        flashOn = !flashOn;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return flashOn;
    }

    /** Closes this camera and opens the one facing the other way, when the device has it. */
    public void switchCamera() {
        int other = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (findCamera(other) < 0) {
            return;
        }
        releaseCamera();
        facing = other;
        openCamera();
    }

    public boolean isFrontCamera() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }
}
