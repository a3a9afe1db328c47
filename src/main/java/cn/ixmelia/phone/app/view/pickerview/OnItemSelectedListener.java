/*
 * Receives the row index a WheelView reports as selected.
 */
package cn.ixmelia.phone.app.view.pickerview;

/**
 * 滚轮选中回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
