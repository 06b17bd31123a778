// Stand-in for the copied zxing capture screen: opens no camera; handleDecode(String) (called by a test) hands decoded text to the OnScannerResult.
package com.zxing.activity;

import android.app.Activity;
import android.view.SurfaceView;

import com.zxing.view.ZViewfinderView;

public class CaptureActivity extends Activity {
    public interface OnScannerResult {
        void result(String content);
    }

    private OnScannerResult onScannerResult;

    /** The screen's viewfinder and preview surface; with no camera to open on the surface, nothing is set up. */
    public void init(ZViewfinderView viewfinderView, SurfaceView surfaceView) {
    }

    public void setOnScannerResult(OnScannerResult onScannerResult) {
        this.onScannerResult = onScannerResult;
    }

    /** A code was read: hands its text to the OnScannerResult. */
    public void handleDecode(String text) {
        if (onScannerResult != null) {
            onScannerResult.result(text);
        }
    }
}
