package cn.ixmelia.phone.user.account;

/**
 * Handler the account requests report to (AssociationApi): what 1 / 2 loading on / off, other codes
 * (3 a countdown or VipUser, 4 an error text) go to onOtherMessage. Same slots as UserMessageHandler.
 */
public abstract class ResponseHandler extends UserMessageHandler {
}
