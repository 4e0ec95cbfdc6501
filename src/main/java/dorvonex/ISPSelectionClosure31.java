/*
 * Forwards every mouse click on the component it is added to into
 * ISPSelection.jSubnetMaskField_mouseClicked, passing the event unchanged.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure31 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure31(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jSubnetMaskField_mouseClicked(e);
    }
}
