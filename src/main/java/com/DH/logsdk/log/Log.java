package com.dh.logsdk.log;

/**
 * The SDK's logger: android.util.Log behind a switch, with a tag prefix.
 * Without a tag the calling class's simple name is the tag.
 */
public class Log {

	private static boolean print = false;
	private static boolean error = false;
	private static String customTagPrefix = "";
	private static String path = "";

	public static void setPrint(boolean enable) {
		print = enable;
	}

	public static boolean isPrint() {
		return print;
	}

	/** Errors are printed even while printing is off. */
	public static void setError(boolean enable) {
		error = enable;
	}

	public static void setCustomTagPrefix(String prefix) {
		customTagPrefix = prefix == null ? "" : prefix;
	}

	public static void setPath(String p) {
		path = p == null ? "" : p;
	}

	public static String getPath() {
		return path;
	}

	private static String tag(String tag) {
		if (tag == null) {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			String cls = stack.length > 3 ? stack[3].getClassName() : Log.class.getName();
			tag = cls.substring(cls.lastIndexOf('.') + 1);
		}
		return customTagPrefix.isEmpty() ? tag : customTagPrefix + ":" + tag;
	}

	private static void println(int priority, String tag, Object msg, Throwable tr, boolean always) {
		if (!print && !always) {
			return;
		}
		String text = String.valueOf(msg);
		if (tr != null) {
			text = text + '\n' + android.util.Log.getStackTraceString(tr);
		}
		android.util.Log.println(priority, tag(tag), text);
	}

	public static void v(Object msg) { println(android.util.Log.VERBOSE, null, msg, null, false); }
	public static void v(String tag, Object msg) { println(android.util.Log.VERBOSE, tag, msg, null, false); }
	public static void v(String tag, Object msg, Throwable tr) { println(android.util.Log.VERBOSE, tag, msg, tr, false); }

	public static void d(Object msg) { println(android.util.Log.DEBUG, null, msg, null, false); }
	public static void d(String tag, Object msg) { println(android.util.Log.DEBUG, tag, msg, null, false); }
	public static void d(String tag, Object msg, Throwable tr) { println(android.util.Log.DEBUG, tag, msg, tr, false); }

	public static void i(Object msg) { println(android.util.Log.INFO, null, msg, null, false); }
	public static void i(String tag, Object msg) { println(android.util.Log.INFO, tag, msg, null, false); }
	public static void i(String tag, Object msg, Throwable tr) { println(android.util.Log.INFO, tag, msg, tr, false); }

	public static void w(Object msg) { println(android.util.Log.WARN, null, msg, null, false); }
	public static void w(String tag, Object msg) { println(android.util.Log.WARN, tag, msg, null, false); }
	public static void w(String tag, Object msg, Throwable tr) { println(android.util.Log.WARN, tag, msg, tr, false); }

	public static void e(Object msg) { println(android.util.Log.ERROR, null, msg, null, error); }
	public static void e(String tag, Object msg) { println(android.util.Log.ERROR, tag, msg, null, error); }
	public static void e(String tag, Object msg, Throwable tr) { println(android.util.Log.ERROR, tag, msg, tr, error); }

	public static void wtf(String tag, Object msg) { println(android.util.Log.ASSERT, tag, msg, null, true); }

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
}
