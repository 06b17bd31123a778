// Stand-in for the copied zxing scanner's viewfinder: a plain view, as there is no camera preview to frame.
package com.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ZViewfinderView extends View {
    public ZViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
