// Stand-in for ThinkAndroid's com.ta.common.TAReflectUtils: which fields a config/entity stores.
package com.ta.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class TAReflectUtils {
	public static boolean isTransient(Field field) {
		return Modifier.isTransient(field.getModifiers());
	}

	/** Strings, numbers, booleans, chars (primitive or boxed) and dates. */
	public static boolean isBaseDateType(Field field) {
		Class<?> c = field.getType();
		return c.isPrimitive() || c.equals(String.class) || c.equals(Integer.class) || c.equals(Long.class)
				|| c.equals(Short.class) || c.equals(Byte.class) || c.equals(Float.class)
				|| c.equals(Double.class) || c.equals(Boolean.class) || c.equals(Character.class)
				|| c.equals(Date.class);
	}

	public static String getFieldName(Field field) {
		return field.getName();
	}
}
