/*
 * Static helpers used by the update and request code: they show a progress dialog, read an input
 * stream into text, and change a file's permission bits with a shell command.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.dalretra.tykk.acts.BackKeyCancelListener;

public class CommonUtils {

	public static ProgressDialog createProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressDialog ret = new ProgressDialog(context);
		ret.setTitle(title);
		ret.setMessage(message);
		ret.setIndeterminate(indeterminate);
		ret.setCancelable(false);
		ret.setOnCancelListener(new BackKeyCancelListener((Activity) context));
		// The dialog is shown before it is returned, so callers get one already on screen and only
		// need to update or dismiss it.
		ret.show();
		return ret;
	}

	// 日志输出已关闭，此方法不做任何事
	public static void placeholder(String TAG, String message) {
	}

	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		// The separator starts empty and becomes a newline after the first line, so lines are
		// joined with no trailing newline: input a, newline, b, newline yields a, newline, b.
		String separator = "";
		// On a read error the text gathered so far is still returned, and the stream is closed
		// either way.
		try {
			for (String line = null; (line = reader.readLine()) != null;) {
				sb.append(separator).append(line);
				separator = "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/** chmod path to mode */
	public static void chmod(String mode, String path) {
		try {
			String command = "chmod " + mode + " " + path;
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(command);
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
			} finally {
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
