package cn.ixmelia.phone.app.inter;

import android.os.Handler;

/**
 * Parses a server reply and posts the result to the handler.
 */
public interface ResponseHandler {
	void parse(String response, Handler handler);
}
