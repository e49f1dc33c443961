/*
 * Checks CameraPreview's lifecycle against two cameras registered with ShadowCamera, a back camera
 * at id 0 and a front camera at id 1. Opening the camera does not start previewing until
 * surfaceCreated. The back camera is used first, the flash toggles on and then off, switching
 * moves to the front camera while previewing goes on, and surfaceDestroyed both stops the preview
 * and closes the camera.
 */
package com.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CameraPreviewTest {

    @Test
    public void previewsTheBackCameraThenSwitchesToTheFrontOne() {
        // The cameras are registered before CameraPreview is built, because ShadowCamera reports
        // only the infos that were added to it.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());

        preview.openCamera();
        assertTrue(preview.isCameraOpened());
        assertFalse(preview.isPreviewing());
        preview.surfaceCreated(preview.getHolder());
        assertTrue(preview.isPreviewing());
        assertFalse(preview.isFrontCamera());
        // The first toggle returns true (flash on) and the second returns false, so each call
        // flips the state.
        assertTrue(preview.toggleFlash());
        assertFalse(preview.toggleFlash());

        preview.switchCamera();
        assertTrue(preview.isFrontCamera());
        assertTrue(preview.isPreviewing());

        preview.surfaceDestroyed(preview.getHolder());
        assertFalse(preview.isCameraOpened());
        assertFalse(preview.isPreviewing());
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
