package calreno.android.base.extend;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main thread, whichever thread creates it, so results posted from worker threads
 * can touch the views.
 */
public class SelfHandler extends Handler {

	public SelfHandler() {
		super(Looper.getMainLooper());
	}
}
