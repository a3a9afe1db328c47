package cn.ixmelia.phone.app.support;

import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.bean.ExtendMessage;

import java.util.List;

/**
 * The stored notification messages (local table).
 */
public class MessageStore {

	public List<ExtendMessage> queryAll() {
		TableDao<ExtendMessage> dao = new TableDao<ExtendMessage>(ExtendMessage.class);
		List<ExtendMessage> list = dao.query(false, null, null, null, null, null);
		dao.release();
		return list;
	}

	/** Replaces the stored messages with the list. */
	public void saveAll(List<ExtendMessage> messages) {
		TableDao<ExtendMessage> dao = new TableDao<ExtendMessage>(ExtendMessage.class);
		dao.deleteWhere(null);
		for (ExtendMessage message : messages) {
			dao.insert(message);
		}
		dao.release();
	}

	/** Deletes the given messages from the table. */
	public void deleteAll(List<ExtendMessage> messages) {
		TableDao<ExtendMessage> dao = new TableDao<ExtendMessage>(ExtendMessage.class);
		for (ExtendMessage message : messages) {
			dao.delete(message);
		}
		dao.release();
	}
}
