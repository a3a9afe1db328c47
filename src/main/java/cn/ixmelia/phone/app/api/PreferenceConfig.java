/*
 * Stores app settings in one private SharedPreferences file named by prefName, through a single
 * shared instance. loadConfig must run first, because preferences and editor stay null until it
 * does, so any get or set before it throws. Every setter commits at once. Byte arrays, shorts and
 * doubles are saved as text (Base64 or decimal) and parsed back by the matching getter, and each
 * int-key overload first turns a string resource id into the key name. setConfig and getConfig
 * copy an object's own declared fields to and from keys named by TAReflectUtils.getFieldName.
 */
package cn.ixmelia.phone.app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.ixmelia.phone.app.preference.PreferenceStore;

import com.ta.common.TAReflectUtils;
import com.ta.util.config.TAIConfig;

import java.lang.reflect.Field;

public class PreferenceConfig implements TAIConfig, PreferenceStore {

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static PreferenceConfig instance;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor = null;
	private Context context;
	private String prefName = "swnl"; // preference file name
	/**
	 * Holds the outcome of the last loadConfig call; false before any call.
	 */
	private Boolean loaded = false;

	private PreferenceConfig(Context ctx) {
		this.context = ctx;
	}

	public static PreferenceConfig getInstance(Context context) {
		// Only the first caller's context is kept; the argument is ignored on later calls.
		if (instance == null) {
			instance = new PreferenceConfig(context);
		}
		return instance;
	}

	public void loadConfig() {
		try {
			// Calling loadConfig again fetches the file again and replaces the editor.
			preferences = context.getSharedPreferences(prefName,
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			loaded = false;
		}
	}

	public Boolean isLoadConfig() {
		return loaded;
	}

	public void setString(String key, String value) {
		editor.putString(key, value); // 存入字符串
		// commit writes on the calling thread before returning; every setter does the same, so
		// each value is saved as a separate write.
		editor.commit(); // 提交
	}

	public void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void setBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setByte(String key, byte[] value) {
		// Saved as Base64 text, which getByte decodes.
		setString(key, Base64.encodeToString(value, Base64.DEFAULT));
	}

	public void setShort(String key, short value) {
		// Saved as text, so it is read back by getShort, not getInt.
		setString(key, String.valueOf(value));
	}

	public void setLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void setFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public void setDouble(String key, double value) {
		setString(key, String.valueOf(value));
	}

	/**
	 * key is a string resource id whose text becomes the preference key; an unknown id makes
	 * context.getString throw.
	 */
	public void setString(int key, String value) {
		setString(context.getString(key), value);
	}

	public void setInt(int key, int value) {
		setInt(context.getString(key), value);
	}

	public void setBoolean(int key, Boolean value) {
		setBoolean(context.getString(key), value);
	}

	public void setByte(int key, byte[] value) {
		setByte(context.getString(key), value);
	}

	public void setShort(int key, short value) {
		setShort(context.getString(key), value);
	}

	public void setLong(int key, long value) {
		setLong(context.getString(key), value);
	}

	public void setFloat(int key, float value) {
		setFloat(context.getString(key), value);
	}

	public void setDouble(int key, double value) {
		setDouble(context.getString(key), value);
	}

	public String getString(String key, String _default) {
		return preferences.getString(key, _default);
	}

	public int getInt(String key, int _default) {
		return preferences.getInt(key, _default);

	}

	/**
	 * The boxed default is unboxed, so a null default throws NullPointerException; getLong and
	 * getFloat behave the same way.
	 */
	public boolean getBoolean(String key, Boolean _default) {
		return preferences.getBoolean(key, _default);
	}

	public byte[] getByte(String key, byte[] _default) {
		try {
			// The default is returned only when reading or decoding throws, e.g. when the stored
			// text is not valid Base64 or the key holds a non-string value.
			return Base64.decode(getString(key, ""), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return _default;
	}

	public short getShort(String key, Short _default) {
		try {
			// Text that does not parse as a short, e.g. "40000", which is out of range, makes
			// valueOf throw; _default is then returned, unboxed on the way out.
			return Short.valueOf(getString(key, ""));
		} catch (Exception e) {
		}
		return _default;
	}

	public long getLong(String key, Long _default) {
		return preferences.getLong(key, _default);
	}

	public float getFloat(String key, Float _default) {
		return preferences.getFloat(key, _default);
	}

	public double getDouble(String key, Double _default) {
		try {
			// Uses the same fallback as getShort: text that cannot be parsed returns the unboxed
			// _default.
			return Double.valueOf(getString(key, ""));
		} catch (Exception e) {
		}
		return _default;
	}

	public String getString(int key, String _default) {
		return getString(context.getString(key), _default);
	}

	public int getInt(int key, int _default) {
		return getInt(context.getString(key), _default);
	}

	public boolean getBoolean(int key, Boolean _default) {
		return getBoolean(context.getString(key), _default);
	}

	public byte[] getByte(int key, byte[] _default) {
		return getByte(context.getString(key), _default);
	}

	public short getShort(int key, Short _default) {
		return getShort(context.getString(key), _default);
	}

	public long getLong(int key, Long _default) {
		return getLong(context.getString(key), _default);
	}

	public float getFloat(int key, Float _default) {
		return getFloat(context.getString(key), _default);
	}

	public double getDouble(int key, Double _default) {
		return getDouble(context.getString(key), _default);
	}

	/**
	 * Only fields declared on obj's own class are visited, not inherited ones; a field is kept
	 * when TAReflectUtils.isTransient rejects it and isBaseDateType accepts it.
	 */
	public void setConfig(Object obj) {
		@SuppressWarnings("rawtypes")
		Class objClass = obj.getClass();
		Field[] fields = objClass.getDeclaredFields();
		for (Field field : fields) {
			if (!TAReflectUtils.isTransient(field)
					&& TAReflectUtils.isBaseDateType(field)) {
				String fieldName = TAReflectUtils.getFieldName(field);
				field.setAccessible(true);
				saveField(field, fieldName, obj);
			}
		}
	}

	/**
	 * Boxed and primitive types share a branch, and fields of other types are skipped. Only
	 * reflection errors are caught and logged, and the field is then left unsaved.
	 */
	private void saveField(Field field, String fieldName, Object obj) {
		try {
			@SuppressWarnings("rawtypes")
			Class t = field.getType();
			if (t.equals(String.class)) {
				setString(fieldName, (String) field.get(obj));
			} else if (t.equals(Integer.class) || t.equals(int.class)) {
				setInt(fieldName, (Integer) field.get(obj));
			} else if (t.equals(Float.class) || t.equals(float.class)) {
				setFloat(fieldName, (Float) field.get(obj));
			} else if (t.equals(Double.class) || t.equals(double.class)) {
				setDouble(fieldName, (Double) field.get(obj));
			} else if (t.equals(Short.class) || t.equals(short.class)) {
				setShort(fieldName, (Short) field.get(obj));
			} else if (t.equals(Long.class) || t.equals(long.class)) {
				setLong(fieldName, (Long) field.get(obj));
			} else if (t.equals(Boolean.class) || t.equals(boolean.class)) {
				setBoolean(fieldName, (Boolean) field.get(obj));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public <T> T getConfig(Class<T> clazz) {
		Field[] fields = clazz.getDeclaredFields();
		T obj = null;
		try {
			// newInstance needs an accessible no-argument constructor; if it fails, the exception
			// is logged and null is returned.
			obj = clazz.newInstance();
			for (Field field : fields) {
				field.setAccessible(true); // 参数值为true，禁止访问控制检查
				if (!TAReflectUtils.isTransient(field)
						&& TAReflectUtils.isBaseDateType(field)) {
					String fieldName = TAReflectUtils.getFieldName(field);
					field.setAccessible(true);
					loadField(field, fieldName, obj);
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Keys that are absent load as "", 0, 0.0 or false, so a fresh file yields an object of empty
	 * and zero values.
	 */
	private <T> void loadField(Field field, String fieldName, T obj) {
		try {
			@SuppressWarnings("rawtypes")
			Class t = field.getType();
			if (t.equals(String.class)) {
				field.set(obj, getString(fieldName, ""));
			} else if (t.equals(Integer.class) || t.equals(int.class)) {
				field.set(obj, getInt(fieldName, 0));
			} else if (t.equals(Float.class) || t.equals(float.class)) {
				field.set(obj, getFloat(fieldName, (float) 0.0));
			} else if (t.equals(Double.class) || t.equals(double.class)) {
				field.set(obj, getDouble(fieldName, 0.0));
			} else if (t.equals(Short.class) || t.equals(short.class)) {
				field.set(obj, getShort(fieldName, (short) 0));
			} else if (t.equals(Long.class) || t.equals(long.class)) {
				field.set(obj, getLong(fieldName, 0L));
			} else if (t.equals(Byte.class) || t.equals(byte.class)) {
				field.set(obj, getByte(fieldName, new byte[8]));
			} else if (t.equals(Boolean.class) || t.equals(boolean.class)) {
				field.set(obj, getBoolean(fieldName, false));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void remove(String... keys) {
		for (String key : keys) {
			// Each key is removed and committed on its own, so n keys mean n writes.
			remove(key);
		}
	}

	/**
	 * 根据key清除指定数据
	 * @param key 清除指定key的数据
	 */
	@Override
	public void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	@Override
	public void clear() {
		// Empties the whole file, not just the keys that setConfig wrote.
		editor.clear();
		editor.commit();
	}

	/**
	 * close and open do nothing and isClosed is always false, so the store stays usable once
	 * loaded.
	 */
	@Override
	public void close() {
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public void open() {
	}
}
