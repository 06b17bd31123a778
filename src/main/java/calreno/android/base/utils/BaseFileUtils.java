/*
 * Copies files without throwing: copyFile streams the source into the destination in 8 KB chunks
 * and reports the outcome as a boolean, so callers only check the result.
 */
package calreno.android.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseFileUtils {

	/** Copies the file at fromPath to toPath (overwriting it, creating its folders); false when it fails. */
	public static boolean copyFile(String fromPath, String toPath) {
		if (fromPath == null || toPath == null) return false;
		File to = new File(toPath);
		if (to.getParentFile() != null && !to.getParentFile().exists()) to.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Each stream is closed in its own try block, so an exception while closing the input
			// still lets the output be closed.
			if (in != null) try { in.close(); } catch (IOException e) {}
			if (out != null) try { out.close(); } catch (IOException e) {}
		}
	}
}
