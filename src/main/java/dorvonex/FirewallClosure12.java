/*
 * Mouse listener whose click runs the setup panel's jAllowCHAT_action(false) and then calls the
 * firewall's enableApply.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure12 extends MouseAdapter {

  private final Firewall firewall;

  FirewallClosure12(Firewall firewall) {
    this.firewall = firewall;
  }

  public void mouseClicked(MouseEvent e) {
    firewall.jSetupPanel.jAllowCHAT_action(false);
    firewall.enableApply();
  }
}
