/*
 * Callback that receives GO or JOIN when the shuttle card's radio selection changes.
 */
package cn.ixmelia.phone.ui.view;

public interface ShuttleStationClickListener {
    void onClick(ShuttleStationType type);
}
