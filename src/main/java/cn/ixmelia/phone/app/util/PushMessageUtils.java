/*
 * Copies title and content up from the message body, then saves the message unless an equal one is
 * already stored for that user.
 */
package cn.ixmelia.phone.app.util;

import android.database.DatabaseUtils;

import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.bean.PushMessage;

import java.util.List;

public class PushMessageUtils {
	public static String label = "newmores";

	public static void savePushMessage(final PushMessage msg) {
		if (msg == null)
			return;

		TableDao messageMapper = new TableDao<PushMessage>(PushMessage.class);
		msg.title = msg.body.title;
		msg.content = msg.body.content;

		// The user id is quoted with sqlEscapeString before it is spliced into the where clause.
		List<PushMessage> data = messageMapper.query(true, "userid=" + DatabaseUtils.sqlEscapeString(String.valueOf(msg.userid)), null, null, "id desc", null);
		try {
			if (data == null)
				messageMapper.insert(msg);
			else {
				// Duplicates are found with List.contains, so the check depends on
				// PushMessage.equals.
				if (data != null && data.size() >= 0 && !data.contains(msg)){
					messageMapper.insert(msg);
				}
			}
			messageMapper.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
