package com.dalretra.tykk.wonhot.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Constants;

/**
 * Thin wrapper over android.util.Log. Lines go out while Constants.logPrint (the "logprint" entry
 * of tykk.properties) or Constants.debugEnabled (the switch in the settings screen) is set; errors
 * always go out. With Constants.printToFile each line is also appended to tykk_log.txt on the
 * external storage.
 */
public class Logger {

	private static final String LOG_FILE = "tykk_log.txt";

	private static boolean enabled() {
		return Constants.logPrint || Constants.debugEnabled;
	}

	public static void verbose(String tag, String msg) {
		if (enabled()) {
			Log.v(tag, String.valueOf(msg));
			toFile("V", tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled()) {
			Log.d(tag, String.valueOf(msg));
			toFile("D", tag, msg);
		}
	}

	public static void debug(Class<?> cls, String msg) {
		debug(cls.getSimpleName(), msg);
	}

	public static void info(String tag, String msg) {
		if (enabled()) {
			Log.i(tag, String.valueOf(msg));
			toFile("I", tag, msg);
		}
	}

	public static void info(Class<?> cls, String msg) {
		info(cls.getSimpleName(), msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled()) {
			Log.w(tag, String.valueOf(msg));
			toFile("W", tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		toFile("E", tag, msg);
	}

	/** General trace line, at debug level. */
	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	/** Logs under the simple name of the class, at debug level. */
	public static void logClass(Class<?> cls, String msg) {
		debug(cls.getSimpleName(), msg);
	}

	private static synchronized void toFile(String level, String tag, String msg) {
		if (!Constants.printToFile) {
			return;
		}
		FileWriter writer = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
			writer = new FileWriter(file, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// logging to the file is best effort
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
