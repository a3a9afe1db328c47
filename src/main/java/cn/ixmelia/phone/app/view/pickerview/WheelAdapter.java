/*
 * Row count, row item and item-to-row lookup for a WheelView.
 */
package cn.ixmelia.phone.app.view.pickerview;

/**
 * 滚轮数据
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
