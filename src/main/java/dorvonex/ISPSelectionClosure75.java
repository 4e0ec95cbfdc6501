/*
 * Key listener that makes the Enter key trigger the owning ISPSelection's ApplyButtonAction.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ISPSelectionClosure75 extends KeyAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure75(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // This check sits in keyPressed because keyTyped events carry no key code, and a disabled
        // jApplyButton blocks the action.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && this.owner.jApplyButton.isEnabled()) {
            this.owner.ApplyButtonAction();
        }
    }
}
