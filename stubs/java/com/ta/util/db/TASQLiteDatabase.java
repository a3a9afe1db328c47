// Stand-in for ThinkAndroid's com.ta.util.db.TASQLiteDatabase: a table per entity class (one column
// per stored field), real SQLite through android.database.sqlite; values always go as parameters.
package com.ta.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ta.common.TAReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * In this stub a table is named from the entity's full class name, with dots and dollar signs
 * turned to underscores, and only fields the class itself declares become columns
 * (getDeclaredFields), so inherited fields are neither stored nor read back.
 */
public class TASQLiteDatabase {
	/** Row key added to a table whose class has no id field of its own, with its copy "_id" (both are queried). */
	private static final String ID = "id";
	private static final String ROW_ID = "_id";
	private final SQLiteDatabase db;

	TASQLiteDatabase(Context context, String dbName, int dbVersion) {
		// Both callbacks are empty in this stub, so a new dbVersion neither drops nor migrates
		// anything: a changed entity class keeps its old table, and CREATE TABLE IF NOT EXISTS
		// never adds the new columns.
		db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	boolean isOpen() {
		return db.isOpen();
	}

	static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<>();
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || TAReflectUtils.isTransient(f) || !TAReflectUtils.isBaseDateType(f))
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static boolean isAutoId(Field f) {
		Class<?> t = f.getType();
		return ID.equals(f.getName()) && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			return "REAL";
		return "TEXT";
	}

	public boolean hasTable(Class<?> clazz) {
		try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[]{tableName(clazz)})) {
			return c.moveToFirst() && c.getInt(0) > 0;
		}
	}

	public void creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		boolean hasId = false;
		for (Field f : columns(clazz)) {
			if (ID.equals(f.getName())) hasId = true;
		}
		if (!hasId) sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(ROW_ID).append(" INTEGER");
		boolean first = hasId;
		for (Field f : columns(clazz)) {
			if (!first) sql.append(", ");
			first = false;
			sql.append(f.getName()).append(' ');
			sql.append(isAutoId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
		}
		db.execSQL(sql.append(")").toString());
		if (!hasId)
			db.execSQL("CREATE TRIGGER IF NOT EXISTS " + tableName(clazz) + "_rowid AFTER INSERT ON " + tableName(clazz)
					+ " BEGIN UPDATE " + tableName(clazz) + " SET " + ROW_ID + " = NEW." + ID + " WHERE " + ID + " = NEW." + ID + "; END");
	}

	private static void put(ContentValues cv, String name, Object v) {
		if (v instanceof Boolean) cv.put(name, ((Boolean) v) ? 1 : 0);
		else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(name, ((Number) v).intValue());
		else if (v instanceof Long) cv.put(name, (Long) v);
		else if (v instanceof Float || v instanceof Double) cv.put(name, ((Number) v).doubleValue());
		else if (v instanceof java.util.Date) cv.put(name, ((java.util.Date) v).getTime());
		else cv.put(name, String.valueOf(v));
	}

	public boolean insert(Object entity) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = f.get(entity);
			if (v == null || (isAutoId(f) && ((Number) v).longValue() == 0)) continue;
			put(cv, f.getName(), v);
		}
		return db.insert(tableName(entity.getClass()), null, cv) != -1;
	}

	/** Argument order as the library's: where, groupBy, having, orderBy, limit. */
	public <T> List<T> query(Class<T> clazz, boolean distinct, String where, String groupBy, String having,
			String orderBy, String limit) throws Exception {
		List<T> list = new ArrayList<>();
		List<Field> fields = columns(clazz);
		try (Cursor c = db.query(distinct, tableName(clazz), null, where, null, groupBy, having, orderBy, limit)) {
			while (c.moveToNext()) {
				T obj = newInstance(clazz);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					f.set(obj, read(c, i, f.getType()));
				}
				list.add(obj);
			}
		}
		return list;
	}

	private static <T> T newInstance(Class<T> clazz) throws Exception {
		java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
		ctor.setAccessible(true);
		return ctor.newInstance();
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == float.class || t == Float.class) return c.getFloat(i);
		if (t == double.class || t == Double.class) return c.getDouble(i);
		if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? '\0' : s.charAt(0);
		}
		if (t == java.util.Date.class) return new java.util.Date(c.getLong(i));
		return c.getString(i);
	}

	public boolean delete(Class<?> clazz, String where) {
		db.delete(tableName(clazz), where, null);
		// In this stub the result is true whenever the call returns, however many rows the where
		// clause removed, zero included.
		return true;
	}

	/** Deletes the rows whose stored fields equal the entity's non-null fields. */
	public boolean delete(Object entity) {
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<>();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) continue;
				ContentValues cv = new ContentValues();
				put(cv, f.getName(), v);
				if (where.length() > 0) where.append(" AND ");
				where.append(f.getName()).append("=?");
				args.add(cv.getAsString(f.getName()));
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		if (args.isEmpty()) return false;
		return db.delete(tableName(entity.getClass()), where.toString(), args.toArray(new String[0])) > 0;
	}
}
