// Stand-in for ThinkAndroid's com.ta.util.db.TASQLiteDatabasePool: hands out the app's database
// (one shared connection to a real SQLite file through android.database.sqlite).
package com.ta.util.db;

import android.content.Context;

public class TASQLiteDatabasePool {
	private static TASQLiteDatabasePool instance;
	private final Context context;
	private final String dbName;
	private final int dbVersion;
	private TASQLiteDatabase database;

	private TASQLiteDatabasePool(Context context, String dbName, int dbVersion) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.dbName = dbName;
		this.dbVersion = dbVersion;
	}

	public static synchronized TASQLiteDatabasePool getInstance(Context context) {
		return getInstance(context, "think_android.db", 1, true);
	}

	public static synchronized TASQLiteDatabasePool getInstance(Context context, String dbName, int dbVersion,
			boolean isWrite) {
		if (instance == null) {
			instance = new TASQLiteDatabasePool(context, dbName, dbVersion);
		}
		return instance;
	}

	public synchronized TASQLiteDatabase getSQLiteDatabase() {
		if (database == null || !database.isOpen()) {
			database = new TASQLiteDatabase(context, dbName, dbVersion);
		}
		return database;
	}

	/** The connection stays open for the next caller. */
	public void releaseSQLiteDatabase(TASQLiteDatabase db) {
	}
}
