package cn.ixmelia.phone.app.view.pickerview;

/**
 * 滚轮数据: the numbers minValue..maxValue (both included).
 */
public class NumericWheelAdapter implements WheelAdapter<Object> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Object item) {
        try {
            return (Integer) item - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
