/*
 * Mouse listener that forwards each click to the firewall's jSpecificApplication_mouseClicked, the
 * same handler FirewallClosure6 calls.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure5 extends MouseAdapter {

  private final Firewall firewall;

  FirewallClosure5(Firewall firewall) {
    this.firewall = firewall;
  }

  public void mouseClicked(MouseEvent e) {
    firewall.jSpecificApplication_mouseClicked(e);
  }
}
