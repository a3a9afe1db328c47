package cn.ixmelia.phone.coach.api;

/**
 * Coach paths under baseUrl.
 */
public class CoachApi {
	/** 清除通知消息 */
	public static final String clearMessagesPath = "/" + UrlConstants.notifyDeleteUrl;
}
