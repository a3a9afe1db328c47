/*
 * Callback fired when the city-car card's route row is tapped.
 */
package cn.ixmelia.phone.ui.view;

public interface SelectRouteListener {
    void onClick();
}
