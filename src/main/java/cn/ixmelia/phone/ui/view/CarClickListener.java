/*
 * Callback that receives the UseCarType chosen on the net-car card's radio group.
 */
package cn.ixmelia.phone.ui.view;

public interface CarClickListener {
    void onClick(UseCarType becityOrJoin);
}
