/*
 * Wraps Android logging with a global on/off switch and a minimum level, both held in static
 * fields, and separately appends time-stamped trace lines to a file. Logging stays off until
 * setEnabled(true), since the flag starts false; minLevel starts at 0, below every Log level, so
 * once enabled every level passes until setMinLevel raises it. Each level-aware method calls
 * isLoggable first and then hands off to printLog or Log, while traceFormat writes whatever either
 * setting says.
 */
package com.weldabex.common.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.IntDef;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLLogger {
	public final static int
			VERBOSE = Log.VERBOSE,
			DEBUG = Log.DEBUG,
			INFO = Log.INFO,
			WARN = Log.WARN,
			ERROR = Log.ERROR,
			ASSERT = Log.ASSERT;

	private static int minLevel;

	private static boolean enabled;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
	/**
	 * Created once when the class is initialised, and every trace line is stamped from this same
	 * object.
	 */
	private static Date now = new Date();

	public static void setEnabled(boolean enabled) {
		TLLogger.enabled = enabled;
	}

	/**
	 * 设置打印日志的时候最小的日志等级，低于该等级的日志将不会打印。
	 */
	public static void setMinLevel(int minLevel) {
		TLLogger.minLevel = minLevel;
	}

	public static void debug(String tag, String info) {
		if (!isLoggable(DEBUG))
			return;

		printLog(tag, info, DEBUG, null);
	}

	public static void log(String tag, String info, @Level int level) {
		if (!isLoggable(level))
			return;

		printLog(tag, info, level, null);
	}

	public static void logWithThrowable(String tag, String info, @Level int level, Throwable e) {
		if (!isLoggable(level))
			return;

		printLog(tag, info, level, e);
	}

	private static void printLog(String tag, String info, int level, Throwable e) {
		// An int outside the six level constants falls to default and is dropped without output.
		switch (level) {
			case VERBOSE:
				Log.v(tag, info, e);
				break;
			case DEBUG:
				Log.d(tag, info, e);
				break;
			case INFO:
				Log.i(tag, info, e);
				break;
			case WARN:
				Log.w(tag, info, e);
				break;
			case ERROR:
				Log.e(tag, info, e);
				break;
			case ASSERT:
				Log.wtf(tag, info, e);
				break;
			default:
				break;
		}
	}

	public static void debugPlain(String tag, String info) {
		if (!isLoggable(DEBUG))
			return;

		Log.d(tag, info, null);
	}

	public static void debugFormat(String tag, String format, Object... args) {
		if (!isLoggable(DEBUG))
			return;

		// String.format runs only after the level check passes, so a disabled debug call does no
		// formatting.
		Log.d(tag, String.format(format, args));
	}

	public static void traceFormat(Context context, String tag, String format, Object... args) {
		TLLogger.writeTraceToFile(context, tag, String.format(format, args));
	}

	private static boolean isLoggable(int level) {
		return enabled && level >= minLevel;
	}

	private static void writeTraceToFile(Context context, String tag, String info) {
		// Lines go to Logs/trace.log under the chosen files directory; the directory is created if
		// absent and the file is opened in append mode, so each call adds one line.
		String logDirPath = TLLogger.getLogDir(context) + "/Logs";
		String logFlePath = logDirPath + "/trace.log";
		String timedInfo = TLLogger.dateFormat.format(TLLogger.now) + " " + tag + " " + info + "\n";
		File logDir = new File(logDirPath);
		BufferedWriter out = null;
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFlePath, true)));
			out.write(timedInfo);
		} catch (FileNotFoundException fNE) {
			fNE.printStackTrace();
		} catch (IOException iOE) {
			iOE.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException iOE) {
					iOE.printStackTrace();
				}
			}
		}
	}

	private static String getLogDir(Context context) {
		String cachePath;
		// External files storage is used when it is mounted or not removable; otherwise the app's
		// internal files directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalFilesDir(null).getPath();
		} else {
			cachePath = context.getFilesDir().getPath();
		}
		return cachePath;
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({VERBOSE,
			DEBUG,
			INFO,
			WARN,
			ERROR,
			ASSERT
	})
	@SuppressWarnings("unused")
	public @interface Level {
	}
}
