/*
 * Ties a field's focus to ISPSelection: gaining focus calls jIPAddressField_focusGained, and
 * losing it calls RestoreDefaultInstructionContent to put the default instruction back.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ISPSelectionClosure18 extends FocusAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure18(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.owner.jIPAddressField_focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.owner.RestoreDefaultInstructionContent();
    }
}
