/*
 * Key listener that passes each pressed key to the URL filter panel's jEditButton_keyPressed and
 * calls enableApply only when that returns true.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure21 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure21(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyPressed(KeyEvent e) {
    if (firewall.jURLFilterPanel.jEditButton_keyPressed(e)) {
      firewall.enableApply();
    }
  }
}
