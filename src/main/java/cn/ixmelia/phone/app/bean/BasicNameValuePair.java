/*
 * Holds one request parameter as a name and a value, both fixed at construction.
 */
package cn.ixmelia.phone.app.bean;

/**
 * A request parameter: name and value.
 */
public class BasicNameValuePair {
	private final String name;
	private final String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
