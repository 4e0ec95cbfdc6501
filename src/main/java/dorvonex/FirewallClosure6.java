/*
 * Mouse listener that forwards each click to the firewall's jSpecificApplication_mouseClicked, the
 * same handler FirewallClosure5 calls.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure6 extends MouseAdapter {

  private final Firewall firewall;

  FirewallClosure6(Firewall firewall) {
    this.firewall = firewall;
  }

  public void mouseClicked(MouseEvent e) {
    firewall.jSpecificApplication_mouseClicked(e);
  }
}
