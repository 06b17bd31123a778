package calreno.android.base.utils;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

/** dp/px conversion and view measuring. */
public class DensityUtils {

	/** dp to px, rounded. */
	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/** Measures the view at its natural (unconstrained) size: {width, height} in px. */
	public static int[] getViewSize(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
