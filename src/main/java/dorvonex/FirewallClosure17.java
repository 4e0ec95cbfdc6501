/*
 * Key listener that passes each pressed key to the URL filter panel's jEnableURLFilter_keyPressed,
 * then calls enableApply whatever the key was.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure17 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure17(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyPressed(KeyEvent e) {
    firewall.jURLFilterPanel.jEnableURLFilter_keyPressed(e);
    firewall.enableApply();
  }
}
