/*
 * Static helpers that read and write single String, boolean, int and long values in the app's
 * default SharedPreferences, plus String values in a named private preference file. Every method
 * catches and prints any exception instead of throwing. Each setter calls commit, which writes
 * synchronously and blocks the caller until the write ends. When an argument is null, setters do
 * nothing, while getters differ in what they return, as noted on each.
 */
package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences的工具类
 */
public class SPUtil {
	// url的保存路径
	public static final String SP_URL_NAME = "sp_url_name";

	/**
	 * 设置SharedPreferences的值
	 *
	 * @param context      上下文实例
	 * @param key          键
	 * @param value        值
	 */
	public static void setSP(Context context, String key, String value) {
		// A null value is ignored rather than stored, so a key cannot be cleared through this
		// method.
		if (context == null || key == null || value == null) {
			return;
		}
        try {
            // Every overload here uses the same default preference file, so a key written as one
            // type and read as another makes that getter throw, print, and return its default.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
        	// commit is used rather than apply, so the value is on disk when this returns.
        	editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static String getSP(Context context, String key, String defaultValue) {
        String value = defaultValue;
		// A null context, key or default returns "" rather than the default, so callers never
		// receive null from this path.
		if (context == null || key == null || defaultValue == null) {
			return "";
		}

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return value;
	}

	public static void setSP(Context context, String key, boolean value) {
		if (context == null || key == null) {
			return;
		}
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
        	editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static boolean getSP(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
		// A null context or key returns false even when the given default is true.
		if (context == null || key == null) {
			return false;
		}

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return value;
	}
	
	public static void setSP(Context context, String key, int value) {
		if (context == null || key == null) {
			return;
		}
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
        	editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static int getSP(Context context, String key, int defaultValue) {
        int value = defaultValue;
		// Unlike the String and boolean getters, a null context or key returns the caller's
		// default.
		if (context == null || key == null) {
			return value;
		}

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return value;
	}
	
	public static void setSP(Context context, String key, long value) {
		if (context == null || key == null) {
			return;
		}
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
        	editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static long getSP(Context context, String key, long defaultValue) {
        long value = defaultValue;
		// A null context or key returns the caller's default, as in the int getter.
		if (context == null || key == null) {
			return value;
		}

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return value;
	}

	public static void setSP(Context context, String spname, String key,
			String value) {
		if (context == null || key == null || value == null
				|| spname == null) {
			return;
		}

        try {
			// Values here live in the named private file spname, separate from the default
			// preferences used above, so the same key can hold different values in each.
			SharedPreferences sp = context.getSharedPreferences(spname,
					Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	public static String getSP(Context context, String spname, String key,
			String defaultValue) {
        String value = defaultValue;
		// Any null argument, including spname or the default, returns "" as in the default-file
		// String getter.
		if (context == null || key == null || defaultValue == null
				|| spname == null) {
			return "";
		}
        try {
			SharedPreferences sp = context.getSharedPreferences(spname,
					Context.MODE_PRIVATE);
			value = sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return value;
	}

}
