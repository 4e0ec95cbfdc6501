/*
 * Forwards every mouse click on the component it is added to into
 * ISPSelection.jIPAddressField_mouseClicked, passing the event unchanged.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure22 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure22(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jIPAddressField_mouseClicked(e);
    }
}
