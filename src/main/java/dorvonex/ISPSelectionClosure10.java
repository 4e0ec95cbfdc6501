/*
 * Forwards every key-typed event to the owning ISPSelection's jVCITextField_keyTyped method and
 * keeps no state beyond that owner.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ISPSelectionClosure10 extends KeyAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure10(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        this.owner.jVCITextField_keyTyped(e);
    }
}
