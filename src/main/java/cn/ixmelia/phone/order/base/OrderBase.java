/*
 * Abstract, empty subclass of BaseHttpRequest that adds no members.
 */
package cn.ixmelia.phone.order.base;

import cn.ixmelia.phone.app.api.BaseHttpRequest;

public abstract class OrderBase extends BaseHttpRequest {

}
