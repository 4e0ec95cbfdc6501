/*
 * Focus listener that passes focus-gained events to the owner's jVCITextField_focusGained and
 * focus-lost events to jVCITextField_focusLost, so both transitions reach the owning ISPSelection.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ISPSelectionClosure8 extends FocusAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure8(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.owner.jVCITextField_focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.owner.jVCITextField_focusLost(e);
    }
}
