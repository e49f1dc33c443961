/*
 * Reports whether the app is built debuggable and caches the answer in a static field.
 */
package defaultpackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

	private static Boolean debuggable;

	/**
	 * 检测是否是debug版本
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDebuggable(Context context) {
		// Once set, by a first lookup or by setDebuggable, the cached value is returned and later
		// contexts are ignored.
		if (debuggable != null) {
			return debuggable;
		}
		ApplicationInfo aInfo = context.getApplicationInfo();
		if (aInfo != null && (aInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			debuggable = true;
			return true;
		} else {
			debuggable = false;
			return false;
		}
	}

	public static void setDebuggable(boolean Debuggable) {
		// Replaces the cached answer for every later call.
		debuggable = Debuggable;
	}

	private DebugUtils() {

	}

	/**
	 * 使用默认的上下文
	 * 
	 * @return
	 */
	public static boolean isDebuggable() {
		return isDebuggable(AppContextHolder.getContext());
	}
}
