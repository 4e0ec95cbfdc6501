/*
 * Passes every mouse click on to the owner's jDNSprimField_mouseClicked handler, while presses,
 * releases and movement are left to MouseAdapter's no-op defaults.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ISPSelectionClosure43 extends MouseAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure43(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.owner.jDNSprimField_mouseClicked(e);
    }
}
