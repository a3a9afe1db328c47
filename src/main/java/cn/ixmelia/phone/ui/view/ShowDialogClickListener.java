/*
 * Callback fired when the net-car card's time-selection row is tapped.
 */
package cn.ixmelia.phone.ui.view;

public interface ShowDialogClickListener {
    void showDialog();
}
