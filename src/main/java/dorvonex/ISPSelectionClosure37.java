/*
 * Sends each mouse click to the owning ISPSelection's jDNSprimField_mouseClicked method, while
 * other mouse events keep MouseAdapter's empty defaults.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure37 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure37(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jDNSprimField_mouseClicked(e);
    }
}
