/*
 * Empty subclass of BaseHttpRequest that adds no members.
 */
package cn.ixmelia.phone.user.account;

import cn.ixmelia.phone.app.api.BaseHttpRequest;

public class UserBaseApi extends BaseHttpRequest {

}
