// Stand-in for the copied zxing scanner's camera manager: opens no camera, keeps only the framing rectangle.
package com.zxing.camera;

import android.graphics.Rect;

public class CameraManager {
    private static CameraManager cameraManager;
    private Rect framingRect;

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** The area to scan within the preview; null means the viewfinder's default square. */
    public void setFramingRect(Rect rect) {
        framingRect = rect;
    }

    public Rect getFramingRect() {
        return framingRect;
    }
}
