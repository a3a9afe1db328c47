package cn.ixmelia.phone.user.view;

/**
 * 发生的事件的监听器
 */
public interface CityPickerListener {
    /**
     * 获取选中的城市
     * @param city
     */
    void getCity(String city);
}
