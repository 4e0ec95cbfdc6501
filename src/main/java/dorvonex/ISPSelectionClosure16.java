/*
 * Forwards every mouse click on the component it is added to into
 * ISPSelection.jIPAddressField_mouseClicked, passing the event as is.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure16 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure16(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jIPAddressField_mouseClicked(e);
    }
}
