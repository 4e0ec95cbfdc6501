/*
 * Forwards every key-typed event to the owning ISPSelection's jVPITextField_keyTyped method and
 * keeps no state beyond that owner.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ISPSelectionClosure9 extends KeyAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure9(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        this.owner.jVPITextField_keyTyped(e);
    }
}
