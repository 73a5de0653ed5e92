/*
 * Holds one grid entry, made of an icon resource id, a label and an optional id; only the id can
 * change after construction.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

public class AppBean {
	private int icon;
	private String funcName;
	private String id;

	public int getIcon() {
		return icon;
	}

	public String getFuncName() {
		return funcName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Leaves id null until setId is called.
	 */
	public AppBean(int icon, String funcName) {
		this.icon = icon;
		this.funcName = funcName;
	}

	public AppBean(String id, int icon, String funcName) {
		this.id = id;
		this.icon = icon;
		this.funcName = funcName;
	}
}
