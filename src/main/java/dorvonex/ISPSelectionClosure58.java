/*
 * Routes mouse clicks to jDNSsecField_mouseClicked on the owning ISPSelection, holding only that
 * owner reference and ignoring all other mouse events.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure58 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure58(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jDNSsecField_mouseClicked(e);
    }
}
