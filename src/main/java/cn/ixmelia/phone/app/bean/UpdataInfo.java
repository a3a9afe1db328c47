package cn.ixmelia.phone.app.bean;

/**
 * Version info from the server: download url, version, notes, and the lowest SDK it installs on.
 */
public class UpdataInfo {
	private String url;
	private String version;
	private String description;
	private String importanttip;
	public int minupdatesdkversion;

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getImportanttip() {
		return importanttip;
	}
}
