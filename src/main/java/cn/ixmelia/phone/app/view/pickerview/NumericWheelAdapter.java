/*
 * Wheel adapter that computes its numbers from the range and step instead of storing them.
 */
package cn.ixmelia.phone.app.view.pickerview;

/**
 * 滚轮数据: the numbers minValue..maxValue (both included).
 */
public class NumericWheelAdapter implements WheelAdapter<Object> {
    private final int minValue;
    private final int maxValue;
    /** distance between two numbers (1 unless given) */
    private final int step;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, 1);
    }

    /** minValue, minValue + step, ... up to maxValue (e.g. minutes every 10). */
    public NumericWheelAdapter(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // A zero or negative step becomes 1, so the count and index divisions never divide by
        // zero.
        this.step = step > 0 ? step : 1;
    }

    @Override
    public int getItemsCount() {
        // E.g. 0..59 with step 10: 59 / 10 = 5, plus 1 gives 6 items, 0 to 50.
        return (maxValue - minValue) / step + 1;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index * step;
        }
        return 0;
    }

    @Override
    public int indexOf(Object item) {
        try {
            // Integer division truncates, so a value between steps maps to the lower one: 25 with
            // min 0 and step 10 gives 2, i.e. 20. A null or non-Integer item throws and yields -1.
            return ((Integer) item - minValue) / step;
        } catch (Exception e) {
            return -1;
        }
    }
}
