/*
 * Passes every mouse click on to the owner's jDNSsecField_mouseClicked handler, while presses,
 * releases and movement are left to MouseAdapter's no-op defaults.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure55 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure55(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jDNSsecField_mouseClicked(e);
    }
}
