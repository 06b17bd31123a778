// Stand-in for the Umeng share SDK's image (an image from the app's drawables).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
