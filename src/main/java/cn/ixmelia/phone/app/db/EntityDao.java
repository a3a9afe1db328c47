package cn.ixmelia.phone.app.db;

import cn.ixmelia.phone.app.api.TableDao;

import java.util.List;

/**
 * Local history tables of the search screens, over TableDao: query in the order
 * (distinct, where, groupBy, having, orderBy, limit); close releases the database.
 */
public class EntityDao<T> {
	private final TableDao<T> dao;

	public EntityDao(Class<T> tableClass) {
		dao = new TableDao<T>(tableClass);
	}

	public List<T> query(boolean distinct, String where, String groupBy, String having, String orderBy, String limit) {
		return dao.query(distinct, where, groupBy, having, orderBy, limit);
	}

	public boolean insert(T entity) {
		return dao.insert(entity);
	}

	public boolean save(T entity) {
		return dao.insert(entity);
	}

	public boolean delete(String where) {
		return dao.deleteWhere(where);
	}

	/** Removes the rows that match, so the entity saved next replaces them. */
	public boolean where(String where) {
		return dao.deleteWhere(where);
	}

	public boolean deleteAll() {
		return dao.deleteWhere(null);
	}

	public void close() {
		dao.release();
	}
}
