/*
 * Gson exclusion strategy that drops every field whose name equals one of the given keys; it never
 * skips a class.
 */
package cn.ixmelia.phone.app.bean;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class JsonKit implements ExclusionStrategy {
	String[] keys;
	public JsonKit(String[] keys){
		this.keys = keys;
	}
	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		for(String key : keys){
			if(key.equals(f.getName()))return true;
		}
		return false;
	}
}
