package cn.ixmelia.phone.app.util;

/**
 * Preference keys of the home screens.
 */
public class PrefKeys {
	/** Whether the news have been read. */
	public static final String NEWS_FLAG_KEY = "news_read_state";
	public static final String NEWS_READ_STATE = NEWS_FLAG_KEY;
}
