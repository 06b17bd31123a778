// Stand-in for the copied zxing scanner's camera manager: opens no camera, so the framing rectangle is not kept.
package com.zxing.camera;

import android.graphics.Rect;

public class CameraManager {
    private static CameraManager cameraManager;

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** The area to scan within the camera preview. */
    public void setFramingRect(Rect rect) {
    }
}
