/*
 * Abstract BaseHttpRequest subclass that declares no members of its own and only fixes the base
 * type.
 */
package cn.ixmelia.phone.user.task;

import cn.ixmelia.phone.app.api.BaseHttpRequest;

public abstract class UserEmptyRequestTask extends BaseHttpRequest {

}
