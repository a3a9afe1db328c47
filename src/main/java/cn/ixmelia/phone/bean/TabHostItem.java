/*
 * Describes one bottom navigation tab: the fragment class to show, an int drawable and a title.
 */
package cn.ixmelia.phone.bean;

/**
 * 底部导航
 */
public class TabHostItem {

	private Class<?> fragmentClass;
	private int tabDrawable;
	private String tabTitle;

	public Class<?> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<?> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public int getTabDrawable() {
		return tabDrawable;
	}

	public void setTabDrawable(int tabDrawable) {
		this.tabDrawable = tabDrawable;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	/**
	 * Parameters map in order to fragmentClass, tabDrawable and tabTitle; the no-argument
	 * constructor leaves them null, 0 and null.
	 */
	public TabHostItem(Class<?> fragment, int imageview, String textview) {
		this.fragmentClass = fragment;
		this.tabDrawable = imageview;
		this.tabTitle = textview;
	}

	public TabHostItem() {
		super();
	}
}
