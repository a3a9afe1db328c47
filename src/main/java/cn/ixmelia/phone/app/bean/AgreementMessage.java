/*
 * Public-field holder for one prompt; AgreementMessageCode reads its title and content.
 */
package cn.ixmelia.phone.app.bean;

public class AgreementMessage {

	public String code;
	public String title;
	public String content;
	public String type;
}
