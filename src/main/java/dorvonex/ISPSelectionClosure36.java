/*
 * Focus listener for the owning ISPSelection: gaining focus passes the event to
 * jDNSprimField_focusGained, and losing it calls RestoreDefaultInstructionContent, which takes no
 * event.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ISPSelectionClosure36 extends FocusAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure36(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.owner.jDNSprimField_focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.owner.RestoreDefaultInstructionContent();
    }
}
