package cn.ixmelia.phone.app.preference;

/**
 * The settings store as its callers see it; PreferenceConfig is the one implementation.
 */
public interface PreferenceStore {
	String getString(String key, String _default);

	void setString(String key, String value);

	boolean getBoolean(String key, Boolean _default);

	void setBoolean(String key, Boolean value);

	int getInt(String key, int _default);

	void setInt(String key, int value);

	<T> T getConfig(Class<T> clazz);

	void setConfig(Object obj);

	void remove(String key);

	void close();
}
