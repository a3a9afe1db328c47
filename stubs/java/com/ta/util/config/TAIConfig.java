// Stand-in for ThinkAndroid's com.ta.util.config.TAIConfig: the configuration store interface the
// app's PreferenceConfig implements (members its callers use).
package com.ta.util.config;

public interface TAIConfig {
	void open();

	void close();

	boolean isClosed();

	/** Reads the saved fields of clazz into a new instance. */
	<T> T getConfig(Class<T> clazz);

	void setConfig(Object obj);

	void remove(String key);

	void clear();
}
