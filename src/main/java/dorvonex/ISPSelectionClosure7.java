/*
 * Focus listener that passes focus-gained events to the owner's jVPITextField_focusGained and
 * focus-lost events to jVPITextField_focusLost, so both transitions reach the owning ISPSelection.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ISPSelectionClosure7 extends FocusAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure7(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.owner.jVPITextField_focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.owner.jVPITextField_focusLost(e);
    }
}
