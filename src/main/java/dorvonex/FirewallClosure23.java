/*
 * Key listener that passes each pressed key to the URL filter panel's jRemoveAllButton_keyPressed
 * and calls enableApply only when that returns true.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure23 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure23(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyPressed(KeyEvent e) {
    if (firewall.jURLFilterPanel.jRemoveAllButton_keyPressed(e)) {
      firewall.enableApply();
    }
  }
}
