/*
 * Every alias calls one of d, i or e, and only those three reach the SDK logger, so changing where
 * a whole level goes means changing one method. getCallerInfo reads the current call stack, and
 * formatMessage builds message text.
 */
package com.obtatec.gameservice.utils;

/**
 * The log names the gameservice and floatwindow code uses, over the SDK's logcat wrapper: the
 * debug names write debug lines, the others write error lines.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void d(String tag, String msg) {
		com.obtatec.game.offlinesdk.utils.LogUtils.logd(tag, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		com.obtatec.game.offlinesdk.utils.LogUtils.loge(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		i(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		com.obtatec.game.offlinesdk.utils.LogUtils.loge(tag, msg, t);
	}

	public static void error(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}

	public static void logError(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}

	public static void logException(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}

	/** The name of the method that calls this one. */
	public static String getCallerInfo() {
		// The extra hop keeps the frame depth fixed at two; calling callerName from any other
		// method would shift which frame is read.
		return callerName();
	}

	/** Frame 0 is this method, 1 getCallerInfo, 2 its caller. */
	private static String callerName() {
		// A trace shorter than three frames gives ""; when foo() calls getCallerInfo, trace[2] is
		// foo and "foo" is returned.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		return trace.length > 2 ? trace[2].getMethodName() : "";
	}

	/** The object as log text, " msg:" followed by its value. */
	public static String formatMessage(Object msg) {
		// String concatenation turns null into " msg:null" and calls toString on any other object.
		return " msg:" + msg;
	}
}
