/*
 * Forwards every mouse click on the component it is added to into
 * ISPSelection.jSubnetMaskField_mouseClicked, passing the event as is.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure28 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure28(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jSubnetMaskField_mouseClicked(e);
    }
}
