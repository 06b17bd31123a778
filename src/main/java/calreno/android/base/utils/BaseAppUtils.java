package calreno.android.base.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseAppUtils {

	/** Sets the view's layout margins (px); views whose LayoutParams carry no margins are left as they are. */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.setLayoutParams(p);
		}
	}

	/** Writes the bitmap to path as a JPEG (quality 100), creating the folders; false when it fails. */
	public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) return false;
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) try { out.close(); } catch (IOException e) {}
		}
	}
}
