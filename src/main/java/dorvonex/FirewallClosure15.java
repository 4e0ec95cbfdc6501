/*
 * Mouse listener whose click runs the setup panel's jAllowPeer_to_Peer_action(false) and then
 * calls the firewall's enableApply.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure15 extends MouseAdapter {

  private final Firewall firewall;

  FirewallClosure15(Firewall firewall) {
    this.firewall = firewall;
  }

  public void mouseClicked(MouseEvent e) {
    firewall.jSetupPanel.jAllowPeer_to_Peer_action(false);
    firewall.enableApply();
  }
}
