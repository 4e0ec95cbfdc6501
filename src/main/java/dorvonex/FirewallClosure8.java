/*
 * Logs each key press. On Enter or Space it toggles the firewall's enable setting and then turns
 * on apply.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure8 extends KeyAdapter {

    private final Firewall firewall;

    FirewallClosure8(Firewall firewall) {
        this.firewall = firewall;
    }

    public void keyPressed(KeyEvent e) {
        System.out.println("FIREWALL: jEnableFirewall keyPressed");
        if ( (e.getKeyCode() == KeyEvent.VK_ENTER)||(e.getKeyCode() == KeyEvent.VK_SPACE)) // enter or space
		{
          // Both calls are skipped while the setup panel's enable control is disabled.
          if (firewall.jSetupPanel.jEnableFirewall.isEnabled()) {
            firewall.jEnableFirewall_Action();
            firewall.enableApply();
          }
        }
    }
}
