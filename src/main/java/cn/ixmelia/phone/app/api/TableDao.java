/*
 * Data access for one entity class: the constructor borrows a database from the application's pool
 * and creates the class's table if it is missing, and release hands that database back, so other
 * calls belong between the two. insert and query catch exceptions and return false or an empty
 * list instead, while the delete methods pass any failure to the caller.
 */
package cn.ixmelia.phone.app.api;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.LogUtils;

import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import java.util.ArrayList;
import java.util.List;

public class TableDao<T> {
	private final Class<T> tableClass;
	private final TASQLiteDatabasePool pool;
	private final TASQLiteDatabase database;

	public TableDao(Class<T> tableClass) {
		this.tableClass = tableClass;
		this.pool = MyApplication.getApplication().getSQLiteDatabasePool();
		database = pool.getSQLiteDatabase();
		if (database != null && !database.hasTable(tableClass)) {
			try {
				database.creatTable(tableClass);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public boolean insert(T entity) {
		boolean isSuccess = false;
		try {
			isSuccess = database.insert(entity);
		} catch (Exception e) {
			// Only the exception message is logged under the debug tag; the caller just sees
			// false.
			LogUtils.logInfo("debug", "数据库插入异常：" + e.getMessage());
		}
		return isSuccess;
	}

	public List<T> query(boolean distinct, String whereClause, String orderBy, String limit, String groupBy,
			String having) {
		try {
			return database.query(tableClass, distinct, whereClause, orderBy, limit, groupBy, having);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return new ArrayList<>();
	}

	public boolean deleteWhere(String whereClause) {
		return database.delete(tableClass, whereClause);
	}

	public boolean delete(Object entity) {
		return database.delete(entity);
	}

	public void release() {
		pool.releaseSQLiteDatabase(database);
	}
}
