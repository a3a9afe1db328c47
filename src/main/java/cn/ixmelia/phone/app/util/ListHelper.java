package cn.ixmelia.phone.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies of passenger lists.
 */
public class ListHelper {

	/** A new list with the same items. */
	public static <T> List<T> copyList(List<T> list) {
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	public static <T> List<T> convert(List<T> list) {
		return copyList(list);
	}

	/** A copy of the object (a list with copies of its items), made by serializing it; the object itself when it can't be. */
	@SuppressWarnings("unchecked")
	public static <T> T deepCopy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			return object;
		}
	}
}
