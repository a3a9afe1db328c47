package cn.ixmelia.phone.order.adapter;

/**
 * 乘车人选择
 */
public interface IPassenger {
	/**
	 * 编辑乘车人
	 */
	void editorPassenger(int position);

	/**
	 * 移除乘车人
	 */
	void removePassenger(int position);

	/**
	 * 选择乘车人
	 */
	void selectPassenger(int position);
	
	/**
	 * 选择车型
	 */
	void selectcartype(int position);

	/** 设置数据 */
	void setDataFromUI();
}
