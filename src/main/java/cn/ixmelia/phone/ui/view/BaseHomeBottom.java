/*
 * Package-private contract for setting depart, reach and location-province text on each bottom
 * card.
 */
package cn.ixmelia.phone.ui.view;

interface BaseHomeBottom {

    void setDepart(String depart, int visibility);
    void setLocationProText(String lacText);
    void setReach(String reach);

}
