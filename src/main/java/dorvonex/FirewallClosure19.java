/*
 * Key listener that passes each pressed key to the URL filter panel's jAddButton_keyPressed, then
 * calls enableApply whatever the key was.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FirewallClosure19 extends KeyAdapter {

  private final Firewall firewall;

  FirewallClosure19(Firewall firewall) {
    this.firewall = firewall;
  }

  public void keyPressed(KeyEvent e) {
    firewall.jURLFilterPanel.jAddButton_keyPressed(e);
    firewall.enableApply();
  }
}
