/*
 * Wheel adapter over a list, treating a null list as empty.
 */
package cn.ixmelia.phone.app.view.pickerview;

import java.util.List;

/**
 * 滚轮数据: the items of a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        // Out-of-range indexes give null, which WheelView draws as an empty row.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int indexOf(T item) {
        return items == null ? -1 : items.indexOf(item);
    }
}
