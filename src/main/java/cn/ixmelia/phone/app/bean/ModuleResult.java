/*
 * Public-field holder for a response's status with two message fields.
 */
package cn.ixmelia.phone.app.bean;

public class ModuleResult {
	public String status;
	public String msg;
	public String message;
}
