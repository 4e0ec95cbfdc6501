/*
 * Key listener that acts only when Enter is released and the setup panel's jAllowPeer_to_Peer
 * control is enabled; it then runs jAllowPeer_to_Peer_action(true) followed by the firewall's
 * enableApply.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure14 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure14(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (firewall.jSetupPanel.jAllowPeer_to_Peer.isEnabled()) {
        firewall.jSetupPanel.jAllowPeer_to_Peer_action(true);
        firewall.enableApply();
      }
    }
  }
}
