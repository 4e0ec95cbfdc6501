/*
 * Key listener that acts only when Enter is released and the setup panel's jAllowCHAT control is
 * enabled; it then runs jAllowCHAT_action(true) and afterwards the firewall's enableApply.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure11 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure11(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (firewall.jSetupPanel.jAllowCHAT.isEnabled()) {
        firewall.jSetupPanel.jAllowCHAT_action(true);
        firewall.enableApply();
      }
    }
  }
}
