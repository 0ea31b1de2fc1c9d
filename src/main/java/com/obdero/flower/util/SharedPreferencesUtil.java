package com.obdero.flower.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's preferences.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "obdero_flower";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Returns 0 for a missing key. */
	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** Returns null for a missing key. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Saves the list as a serialized ArrayList, so its elements keep their types.
	 */
	public static void saveArray(Context context, String key, List<?> list) {
		saveObject(context, key, new ArrayList<Object>(list));
	}

	/**
	 * Returns a mutable list with the saved elements, or an empty one for a missing key.
	 */
	public static ArrayList<?> getArray(Context context, String key) {
		Object list = readObject(context, key);
		return list instanceof ArrayList ? (ArrayList<?>) list : new ArrayList<Object>();
	}

	/** Saves a serializable object under the key. */
	public static void saveObject(Context context, String key, Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Returns the object saved under the key, or null. */
	public static Object readObject(Context context, String key) {
		String data = getString(context, key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
