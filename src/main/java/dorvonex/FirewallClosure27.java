/*
 * Key listener that forwards each pressed key straight to the firewall's jApplyButton_keyPressed;
 * unlike its sibling listeners it does not call enableApply.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure27 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure27(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyPressed(KeyEvent e) {
    firewall.jApplyButton_keyPressed(e);
  }
}
